/*
 * Defines how a local-document screen and its presenter talk to each other. The view exposes a
 * list and three kinds of state that the presenter switches between: loading, list, and exception.
 * The presenter gathers documents from several local sources, narrows them by Category, and offers
 * upload, rename and removal. Callers set a category and then load. Filtering also takes a
 * category directly.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

import com.nd.pptshell.callback.Callback1;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.ExceptionType;

import java.util.List;

public interface ILocalDocContract {

    /**
     * Every method here changes only what is shown on screen. The presenter decides when each one
     * is called.
     */
    interface ILocalDocView extends IView {

        void clearListView();
        
        /*
         * 显示加载中的空白view
         */
        void showLoadView();

        /*
         * 隐藏加载中的空白view
         */
        void hideLoadView();

        /**
         * 显示本地文档列表
         * 
         * @param localDocList 文档列表
         */
        void displayLocalDocList(List<FileItem> localDocList);
        
        /*
         * 显示加载本地文档异常页面
         */
        void showExceptionView(ExceptionType exceptionType, ErrorMessage errorMessage);
        
        /**
         * 隐藏加载本地文档异常页面
         */
        void hideExceptionView();


    }

    /**
     * The load methods return lists. Their results may also be delivered to the view through
     * displayLocalDocList rather than returned.
     */
    interface ILocalDocPresenter extends IPresenter {

        /**
         * The category is kept for later loads. It does not trigger a load on its own.
         */
        void setCategory(Category category);
        
        /*
         * 获取本地文档列表,isShowLoading：是否显示load状态
         */
        List<FileItem> loadLocalDocList(boolean isShowLoading);
        
        /**
         * 获取sd卡文档列表
         */
        List<FileItem> loadSDCardDocList();
        
        /**
         * 扫描缓存目录
         */
        List<FileItem> loadCourseWareLibList();
        
        /**
         * 读取云盘下载目录
         */
        List<FileItem> loadNetDiskDownloadList();
        
        /**
         * 读取快传接收目录
         */
        List<FileItem> loadFileTransferReceiveList();

        /*
         * 上传文件到企业空间
         */
        void uploadFileToNetdisk(String filePath);

        /*
         * 发送文件到PC编辑
         */
        void sendFileToPc(String fileID);

        /*
         * 重命名文件
         */
        void renameFile(FileItem fileItem, String newFileName, Callback1 callback);

        /*
         * 删除文件
         */
        void deleteFile(String fileID);
        
        /**
         * 删除文件缓存
         */
        void deleteFileCache(FileItem fileItem);
        
        /*
         * 根据文档种类筛选文档列表，isShowLoading：是否显示load状态
         */
        void filterFileList(Category category, boolean isShowLoading);
    }

}
