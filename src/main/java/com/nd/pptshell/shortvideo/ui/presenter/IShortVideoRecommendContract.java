/*
 * Declares how the recommended-video screen and its presenter talk to each other. The presenter
 * reloads or pages the list and reports the number of new videos through a callback. With each
 * page it tells the view which position to scroll to. isFirstPage and isLastPage let the view
 * decide whether more paging is possible.
 */
package com.nd.pptshell.shortvideo.ui.presenter;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.base.BaseView;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.enums.ExceptionType;

import java.util.List;

public interface IShortVideoRecommendContract {

    interface IShortVideoRecommendView extends BaseView<IShortVideoRecommendPresenter> {

        void showLoadView();

        void hideLoadView();

        void showExceptionView(ExceptionType type, ErrorMessage error);

        void hideExceptionView();

        void showToast(int resId);

        void displayRecommendList(boolean isFirstPage, List<NdrResource> resList, int scrollPos);
    }

    interface IShortVideoRecommendPresenter {

        void loadRecommendVideoList();

        void appendRecommendVideoList();

        void getNewVideoCount(Callback1 callback);

        boolean isFirstPage();

        boolean isLastPage();
    }

}
