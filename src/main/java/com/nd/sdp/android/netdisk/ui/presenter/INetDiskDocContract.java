/*
 * Pairs a document view with its presenter: the presenter loads documents and uploads FileItems
 * under a resource name, and the view receives documents and other files as two separate lists.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

import com.nd.sdp.android.netdisk.data.bean.FileItem;

import java.util.List;

public interface INetDiskDocContract {

    interface INetDiskDocView extends IView<INetDiskDocPresenter>   {

        //展示文档列表
        void displayDocList(List<FileItem> docs, List<FileItem> others);

        void insertUploadListComplete();
    }

    interface INetDiskDocPresenter extends IPresenter {

        //加载文档列表
        void loadDocList();

        void uploadDocFiles(String resName, List<FileItem> fileItems);

        void uploadFiles(String resName, List<FileItem> fileItems);
    }

}
