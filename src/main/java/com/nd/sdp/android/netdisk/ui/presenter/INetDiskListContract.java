/*
 * Declares the view and presenter for a paged net-disk browser covering folder listings, category
 * results and keyword search results. The presenter loads, pages and refreshes each kind of list,
 * and exposes counts and methods on a folder path (addFolder, pushDirName, removeFloder,
 * getCurFolderId, isRootFolder). The view shows exception, loading and footer states, the list
 * itself and used and total space. Every load and refresh method takes a loadCache flag.
 */
package com.nd.sdp.android.netdisk.ui.presenter;

import android.support.annotation.NonNull;

import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.ExceptionType;
import com.nd.sdp.android.netdisk.enums.Scope;
import com.nd.sdp.android.netdisk.enums.SortOrder;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;

import java.util.List;

public interface INetDiskListContract {
    /**
     * Uses a raw IView, unlike the audio, doc and media views, so setPresenter here accepts any
     * Object.
     */
    interface INetDiskListView extends IView{
        void showExceptionView(@NonNull ExceptionType type,@NonNull ErrorMessage message);
        void hideExceptionView();
        void clearListView();
        void toast(String msg);
        void toast(int resId);
        //显示或隐藏footView
        void showFootView(NetDiskListFragment.FOOT_STATE state);
        void hideFootView();
        //显示或者隐藏loadView
        void showLoadView();

        void hideLoadView();

        // display list
        void displayNetDiskList(List<FileItem> totalList, boolean isLoadMore, boolean isCacheData);

        // display available size and total size
        void refreshNetDiskSize(long usedSize, long totalSize);

        void loadStart();

        void loadEnd();
    }

    interface INetDiskListPresenter extends IPresenter{
        /*
        @param sort: request with sort
        @param scope: request scope for net disk dir;
        */
        //加载目录
        void loadNetDiskDir(SortOrder sort, String offset, Scope scope, boolean loadCache);

        /*
       @param scope: request scope for net disk dir;
       */
        //加载下一页目录
        void loadMoreNetDiskDir(Scope scope, boolean loadCache);

        //刷新目录列表
        void refreshNetDiskDir(Scope scope, boolean loadCache);

        //加载分类文件列表
        void loadMoreNetDiskFileByCategory(Category category, boolean loadCache);
        //刷新分类文件列表
        void refreshNetDiskFileByCategory(Category category, boolean loadCache);

        //加载关键字搜索文件列表
        void loadNetDiskFileByKeyword(String keyword, SortOrder sortType, List<String> scopes, boolean loadCache);

        void refreshNetDiskFileByKeyword(String keyword, boolean loadCache);

        //加载下一页关键字搜索文件列表
        void loadMoreNetDiskFileByKeyword(String keyword, boolean loadCache);

        //刷新本地文件列表
        void refreshLocalList(List<FileItem> localItemList);
        //重新计算
        void reCorrectTotalAndOffset2(int total);

        void clearCache(boolean isSwipeRefresh);

        //按目录id刷新列表
        void refreshNetDiskDirByFolderId(Scope type, String folderId);

        boolean isRequestingDir();

        //获取当前目录路径
        String getDirNamePath();
        //获取文件数量
        int getFileTotal();
        //获取目录数量
        int getDirTotal();
        //是否请求关键字搜索文件
        boolean isRequestingFileByKw();
        //总数量
        int getTotal();

        void addFolder();

        String removeFloder();

        //获取当前目录id
        String getCurFolderId();

        void pushDirName(String dirName);

        boolean isRootFolder(); //是否是根目录


        void setSortType(SortOrder sortType);

        String getParentDirName();

        String getResRootId();
    }
}
