/*
 * Declares a media view that only hears when the upload-list insert completes, and a presenter
 * that returns video and image FileItem lists directly and uploads file paths to a folder id. Of
 * its methods, only loadVideoTransferList needs a Context.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

import android.content.Context;

import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.util.List;

public interface INetDiskMediaContract {

    interface INetDiskMediaView extends IView<INetDiskMediaPresenter>{
        void insertUploadListComplete();
    }

    interface INetDiskMediaPresenter extends IPresenter{

        List<FileItem> loadFileTransferVideoList();

        List<FileItem> loadFileTransferImageList();

        List<FileItem> loadVideoTransferList(Context context);

        List<FileItem> loadImageTransferList();

        List<FileItem> loadAllImageList();

        void uploadFiles(String folderId, List<String> files);

        void uploadMediaFiles(String folderId, List<String> files);
    }
}
