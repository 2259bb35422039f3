package com.nd.pptshell.fileintertransmission.presenter;

import com.nd.pptshell.dao.TransferRecordInfo;

import java.util.List;

/**
 * A browser tab (album, video, audio, documents) and the presenter that lists the phone's media
 * files for it, page by page.
 */
public interface IMediaChoosePresenter {

    interface IView {
        void setPresenter(IPresenter presenter);

        void displayList(List<TransferRecordInfo> list);

        void displayAppendingList(List<TransferRecordInfo> list);
    }

    interface IPresenter {
        void subscribe();

        void unsubscribe();

        void loadRefreshMediaList();

        void loadAppendMediaList();
    }
}
