/*
 * Pairs a view and a presenter for uploading videos: the presenter takes a target folder id and a
 * video list, and tells the view when the upload list has been filled.
 */
package com.nd.pptshell.tools.quickvideo.presenter;

import com.nd.pptshell.tools.quickvideo.VideoInfo;
import com.nd.sdp.android.netdisk.ui.presenter.IPresenter;
import com.nd.sdp.android.netdisk.ui.presenter.IView;

import java.util.List;

public interface IVideoTransferContract {
    interface IVideoTransferView extends IView {
        void insertUploadListComplete();
    }

    interface IVideoTransferPresenter extends IPresenter {
        void uploadVideoFiles(String parentId, List<VideoInfo> fileList);
    }
}
