package com.nd.pptshell.tools.picturecontrast.presenter;

import com.nd.pptshell.dao.Picturebean;

import java.util.List;

import core.mvpcomponent.BasePresenter;
import core.mvpcomponent.BaseView;

/** Contract of the phone-album picture list. */
public interface IAlbumChoosePresenter {
    interface IPresenter extends BasePresenter {
        /** Reloads the album from the start (newest first). */
        void loadRefreshAlbumList();

        /** Loads the next page after what is shown. */
        void loadMoreAlbumList();
    }

    interface IView extends BaseView<IPresenter> {
        void displayList(List<Picturebean> list);

        void displayAppendingList(List<Picturebean> list);
    }
}
