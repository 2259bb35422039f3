/*
 * Pairs an audio view with its presenter: the presenter loads audio FileItems and uploads them
 * under a resource name, and the view shows the list and hears when the upload-list insert
 * completes.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.util.List;

public interface INetDiskAudioContract {

    interface INetDiskAudioView extends IView<INetDiskAudioPresenter>{

        //展示音频列表
        void displayAudioList(List<FileItem> audios);

        void insertUploadListComplete();
    }

    interface INetDiskAudioPresenter extends IPresenter{

        //加载音频列表
        void loadAudioList();

        void uploadAudioFiles(String resName, List<FileItem> fileItems);

        void uploadFiles(String resName, List<FileItem> fileItems);

    }
}
