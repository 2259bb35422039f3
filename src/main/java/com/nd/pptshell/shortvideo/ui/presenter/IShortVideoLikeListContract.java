/*
 * Declares how the liked-video list screen and its presenter talk to each other. The presenter
 * loads the first page or appends the next one. It moves the view through its loading, error and
 * empty states and then hands over each page of resources.
 */
package com.nd.pptshell.shortvideo.ui.presenter;

import com.nd.pptshell.commonsdk.base.BaseView;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.enums.ExceptionType;

import java.util.List;

public interface IShortVideoLikeListContract {

    interface IShortVideoLikeListView extends BaseView<IShortVideoLikeListPresenter> {

        void showLoadView();

        void hideLoadView();

        void showExceptionView(ExceptionType type, ErrorMessage error);

        void hideExceptionView();

        void showToast(int resId);

        void displayLikeList(List<NdrResource> resList, boolean isFirstPager);
    }

    interface IShortVideoLikeListPresenter {

        void loadLikeVideoList();

        void appendLikeVideoList();

        boolean isLastPage();
    }
}
