/*
 * Declares presenter operations on net-disk files and folders: move, rename, delete (single or
 * batch) and create a folder, each reporting its outcome through a RequestCallback. The view
 * declares nothing of its own and, as a raw IView, its setPresenter accepts any Object.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;

import java.util.ArrayList;
import java.util.List;

public interface INetDiskOperateContract {

    interface INetDiskOperateView extends IView{
    }

    interface INetDiskOperatePresenter extends IPresenter{
        void moveFile(String sourceFileName, String sourcePath, RequestCallback requestCallback);

        void moveFolder(String sourceFolderId, String sourceFolderName, RequestCallback requestCallback);

        void renameFileName(String sourceFileId, String sourceFileName, RequestCallback requestCallback);

        void renameFolderName(String sourceFolderId, String sourceFolderName, RequestCallback requestCallback);

        void deleteFile(String sourceFileId, int categoryId, RequestCallback requestCallback);


        void deleteFiles(List<FileOperateBean> deleteFiles, RequestCallback requestCallback);

        /**
         * The batch move requires a concrete ArrayList of FileOperateBean plus a target id,
         * whereas deleteFiles accepts any List.
         */
        void moveFiles(ArrayList<FileOperateBean> unChoosedMoveFilePathList, String targetId, RequestCallback callback);

        void createFolderName(String currentFolderId, String folderName, RequestCallback callback);
    }
   
}
