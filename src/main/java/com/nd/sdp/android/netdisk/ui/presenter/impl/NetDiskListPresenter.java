/*
 * Drives the cloud-disk list screen. It browses one folder at a time with paged requests, or
 * searches files by keyword or by category with a separate page offset, and pushes results and
 * quota figures to the view. Both load paths chain a space lookup, which records the root id and
 * used and total space, into a listing request and then a detail request. Each path has its own
 * busy flag, cleared on success, on error and on the offline early return. Folder navigation
 * depends on the caller pushing the current id and name onto two stacks before entering a folder
 * and popping them when going back; clearCache resets that state.
 */
package com.nd.sdp.android.netdisk.ui.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.ExceptionType;
import com.nd.sdp.android.netdisk.enums.Scope;
import com.nd.sdp.android.netdisk.enums.SortOrder;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.interfaces.RequestCallback;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskListContract;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import rx.Observable;
import rx.functions.Func1;

/**
 * 个人云盘 列表界面的 presenter
 */
public class NetDiskListPresenter extends BasePresenter<INetDiskListContract.INetDiskListView> implements INetDiskListContract.INetDiskListPresenter {

    /**
     * Log tag used by both onError handlers.
     */
    private final String TAG = getClass().getSimpleName();

    //分页每次请求的数量
    private static final int PAGE_SIZE = 80;

    private Context context;

    //已加载的item数量
    private int offset;
    /**
     * Page offset for keyword and category searches, kept apart from offset, which pages the
     * folder listing, so the two lists can be paged independently.
     */
    private int offset2;
    //实际总数量，用于判断分页
    private int total;
    //实际文件夹总数量
    private int dirTotal;

    //个人云盘总空间数
    private long totalSize;
    //个人云盘已用空间数
    private long usedSize;

    //存储每次进入的上一层文件夹目录的id的栈
    private Stack<String> parentFolderIdStack = new Stack<>();

    //存储文件目录名的栈
    private Stack<String> dirNameStack = new Stack<>();

    //个人云盘资源根目录id
    private String mResRootId = "0";

    //当前所在的文件夹id
    private String mCurFolderId = "0";

    //每次加载的排序方式
    private SortOrder orderby = SortOrder.LAST_UPDATE;
    /**
     * Last keyword passed to loadNetDiskFileByKeyword (empty after a category load);
     * refreshLocalList reruns the search with it.
     */
    private String keyword = "";


    //正在请求文件夹数据
    private boolean isRequestDir;
    //正在通过关键字查找文件数据
    private boolean isRequestFileByKeyword;

    Observable<EntityList<FileItem>> searchOb;

    public NetDiskListPresenter(Context context, INetDiskListContract.INetDiskListView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void reCorrectTotalAndOffset2(int total) {
        // Shifts both the shared total and the search offset by the same amount, which may be
        // negative: with offset2 at 80, passing -1 makes the next search page start at 79 and
        // lowers total by one.
        this.total += total;
        this.offset2 += total;
    }

    @Override
    public int getDirTotal() {
        return dirTotal;
    }

    @Override
    public int getFileTotal() {
        // total comes from whichever loader finished last, while dirTotal is set only by the
        // folder loader's one-item folder count; e.g. total 25 and dirTotal 5 give 20.
        return getTotal() - getDirTotal();
    }

    @Override
    public void refreshNetDiskDir(Scope scope, boolean isShowLoadingView) {
        // Resetting offset makes the request fetch the first page and makes onSuccess replace the
        // list instead of appending.
        offset = 0;
        loadNetDiskDir(orderby, mCurFolderId, scope, isShowLoadingView);
    }

    @Override
    public void loadMoreNetDiskDir(Scope scope, boolean isShowLoadingView) {
        // Keeps offset, so the page starts after the items already received.
        loadNetDiskDir(orderby, mCurFolderId, scope, isShowLoadingView);
    }

    @Override
    public void refreshNetDiskDirByFolderId(Scope scope, String folderId) {
        offset = 0;
        // Always clears the list and shows the loading view; an empty folderId falls back to the
        // root inside loadNetDiskDir.
        loadNetDiskDir(orderby, folderId, scope, true);
    }

    /**
     * 按条件查找个人云盘文件夹
     *
     * @param orderby
     * @param folderId
     * @param scope
     * @param isShowLoadingView
     */
    @Override
    public void loadNetDiskDir(SortOrder orderby, String folderId, Scope scope, boolean isShowLoadingView) {
        // A call made while a folder request is running is dropped, not queued, so a load-more
        // during a refresh does nothing.
        if (isRequestDir) {
            return;
        }
        isRequestDir = true;

        view.hideExceptionView();

        if (isShowLoadingView) {
            view.clearListView();
            view.showLoadView();
        }

        // An empty id resolves to the known root id, or to "0" when the root id is still unknown,
        // e.g. after clearCache.
        if (TextUtils.isEmpty(folderId)) {
            if (TextUtils.isEmpty(mResRootId)) {
                folderId = "0";
            } else {
                folderId = mResRootId;
            }
        }

        // Stored before the network check, so getCurFolderId reports the target folder even when
        // the request is abandoned offline.
        mCurFolderId = folderId;

        // The busy flag must be cleared here, otherwise every later folder load would return at
        // the guard.
        if (!NetworkUtils.isNetConnected(context)) {
            isRequestDir = false;
            view.hideLoadView();
            view.hideFootView();

            view.showExceptionView(ExceptionType.NETWORK_ERROR, null);
            return;
        }

        final INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();

        Observable<EntityList<FileItem>> ob = netDiskDao.initPersonalCloud()
                .flatMap(new Func1<UserSpaceBean, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(UserSpaceBean bean) {
                        // Records the root id and clamps negative space figures to zero before
                        // they reach the view.
                        mResRootId = bean.getResRootId();
                        long used = bean.getUsedSpace();
                        usedSize = used > 0 ? used : 0;
                        long total = bean.getCapacity();
                        totalSize = total > 0 ? total : 0;
                        // Requests only the range "(0,1)" with folder scope, just to read the
                        // folder count from its total; a null root id turns the chain into an
                        // error and reaches onError.
                        return bean.getResRootId() != null ? netDiskDao.getFileDir(mCurFolderId, orderby.getValue(), String.format("(%1$d,%2$d)", 0, 1), Scope.FOLDER.getValue()) : Observable.error(new RuntimeException());
                    }
                })
                .flatMap(new Func1<EntityList<FileItem>, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(EntityList<FileItem> data) {
                        // The quota display is refreshed before the main page request is issued,
                        // so it updates even if that page fails.
                        dirTotal = data.total;
                        view.refreshNetDiskSize(usedSize, totalSize);
                        // Main page request: with offset 80 the range string is "(80,80)", i.e. up
                        // to 80 items starting at item 80, filtered by the caller's scope.
                        return netDiskDao.getFileDir(mCurFolderId, orderby.getValue(), String.format("(%1$d,%2$d)", offset, PAGE_SIZE), scope.getValue());
                    }
                })
                .flatMap(new Func1<EntityList<FileItem>, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(EntityList<FileItem> resources) {
                        // Whatever getNetDiskDetail emits for the page is what onSuccess receives.
                        return netDiskDao.getNetDiskDetail(resources);
                    }
                });

        request(ob, new RequestCallback<EntityList<FileItem>>() {

            @Override
            public void onSuccess(EntityList<FileItem> files) {
                isRequestDir = false;
                // A null result goes through onError, which shows FAILED or NETWORK_ERROR and
                // zeroes total.
                if (files == null) {
                    onError(new ErrorMessage());
                    return;
                }

                view.hideLoadView();
                view.hideFootView();

                total = files.total;

                List<FileItem> fileList = files.items;
                // An empty first page means an empty folder; an empty later page means paging ran
                // past the end, so the footer shows COMPLETE.
                if (CollectionUtils.isEmpty(fileList)) {
                    if (offset == 0) {
                        view.showExceptionView(ExceptionType.EMPTY, null);
                    } else {
                        view.hideExceptionView();
                        view.showFootView(NetDiskListFragment.FOOT_STATE.COMPLETE);
                    }
                } else {
                    view.hideExceptionView();
                    for (FileItem FileItem : fileList) {
                        SubCategory category = NetDiskFileUtil.getFileCategory(FileItem.getCategories());
                        FileItem.setCategory(category);
                    }
                    // The last-page flag is computed before offset advances: a first page of 50
                    // out of 50 passes false, and the next load-more gets an empty page and shows
                    // COMPLETE.
                    view.displayNetDiskList(fileList, offset == 0, offset >= total);
                    // Advances by the count actually received, not by PAGE_SIZE, so a short page
                    // still yields the right next offset.
                    offset += fileList.size();
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                isRequestDir = false;
                view.hideLoadView();
                view.hideFootView();

                // Connectivity is checked again at failure time to tell a dropped connection from
                // a server error.
                if (NetworkUtils.isNetConnected(context)) {
                    view.showExceptionView(ExceptionType.FAILED, e);
                } else {
                    view.showExceptionView(ExceptionType.NETWORK_ERROR, e);
                }

                total = 0;
                if (e != null) {
                    Log.e(TAG, "loadNetDiskDir onError " + e.getMsg(), e.getThrowable());
                }
            }
        });
    }

    @Override
    public void refreshNetDiskFileByCategory(Category category, boolean isShowLoadingView) {
        offset2 = 0;
        // Category loads reuse the current sort order and pass the category's string array as a
        // filter, with an empty keyword.
        loadNetDiskFileByKeyword("", orderby, Arrays.asList(category.getCategorysStringArray()), isShowLoadingView);
    }

    @Override
    public void loadMoreNetDiskFileByCategory(Category category, boolean isShowLoadingView) {
        loadNetDiskFileByKeyword("", orderby, Arrays.asList(category.getCategorysStringArray()), isShowLoadingView);
    }

    @Override
    public void refreshNetDiskFileByKeyword(String keyword, boolean isShowLoadingView) {
        offset2 = 0;
        // Keyword searches always sort by LAST_UPDATE and have no category filter, whatever
        // setSortType chose.
        loadNetDiskFileByKeyword(keyword, SortOrder.LAST_UPDATE, null, isShowLoadingView);
    }

    @Override
    public void loadMoreNetDiskFileByKeyword(String keyword, boolean isShowLoadingView) {
        loadNetDiskFileByKeyword(keyword, SortOrder.LAST_UPDATE, null, isShowLoadingView);
    }

    /**
     * 按条件查找个人云盘文件
     *
     * @param keyword           关键字
     * @param orderby           排序方式
     * @param categorys         文件类型列表
     * @param isShowLoadingView 是否显示列表加载视图
     */
    @Override
    public void loadNetDiskFileByKeyword(final String keyword, final SortOrder orderby, final List<String> categorys, boolean isShowLoadingView) {
        // Separate from isRequestDir, so a search can run while a folder load is in flight.
        if (isRequestFileByKeyword) {
            return;
        }
        isRequestFileByKeyword = true;

        this.keyword = keyword;

        view.hideExceptionView();
        // loadEnd is called on every exit: offline, success and error; a null result reaches it
        // through onError.
        view.loadStart();

        if (isShowLoadingView) {
            view.clearListView();
            view.showLoadView();
        }

        if (!NetworkUtils.isNetConnected(context)) {
            isRequestFileByKeyword = false;
            view.hideLoadView();
            view.hideFootView();

            view.showExceptionView(ExceptionType.NETWORK_ERROR, null);
            view.loadEnd();
            return;
        }

        final INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();

        Observable<EntityList<FileItem>> ob = netDiskDao.initPersonalCloud()
                .flatMap(new Func1<UserSpaceBean, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(UserSpaceBean bean) {
                        mResRootId = bean.getResRootId();
                        long used = bean.getUsedSpace();
                        usedSize = used > 0 ? used : 0;
                        long total = bean.getCapacity();
                        totalSize = total > 0 ? total : 0;
                        // One listing request over all scopes with range "(offset2,80)"; no folder
                        // id is sent, so the search is not limited to the current folder.
                        return bean.getResRootId() != null ? netDiskDao.getFileListByKeyword(keyword, orderby.getValue(), String.format("(%1$d,%2$d)", offset2, PAGE_SIZE), categorys, Scope.ALL.getValue()) : Observable.error(new RuntimeException());
                    }
                })
                .flatMap(new Func1<EntityList<FileItem>, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(EntityList<FileItem> data) {
                        return netDiskDao.getNetDiskDetail(data);
                    }
                });

        request(ob, new RequestCallback<EntityList<FileItem>>() {

            @Override
            public void onSuccess(EntityList<FileItem> files) {
                isRequestFileByKeyword = false;

                // Done before the null check, so the quota refreshes even when the result is null.
                view.refreshNetDiskSize(usedSize, totalSize);

                if (files == null) {
                    onError(new ErrorMessage());
                    return;
                }

                view.hideLoadView();
                view.hideFootView();
                view.loadEnd();

                // Overwrites the same total used by the folder loader.
                total = files.total;

                List<FileItem> fileList = files.items;
                if (CollectionUtils.isEmpty(fileList)) {
                    if (offset2 == 0) {
                        view.showExceptionView(ExceptionType.EMPTY, null);
                    } else {
                        view.hideExceptionView();
                        view.showFootView(NetDiskListFragment.FOOT_STATE.COMPLETE);
                    }
                } else {
                    view.hideExceptionView();
                    for (FileItem FileItem : fileList) {
                        SubCategory category = NetDiskFileUtil.getFileCategory(FileItem.getCategories());
                        FileItem.setCategory(category);
                    }
                    // Same paging rule as the folder list, driven by offset2.
                    view.displayNetDiskList(fileList, offset2 == 0, offset2 >= total);
                    offset2 += fileList.size();
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                isRequestFileByKeyword = false;
                view.hideLoadView();
                view.hideFootView();
                view.loadEnd();

                if (NetworkUtils.isNetConnected(context)) {
                    view.showExceptionView(ExceptionType.FAILED, e);
                } else {
                    view.showExceptionView(ExceptionType.NETWORK_ERROR, e);
                }

                total = 0;
                if (e != null) {
                    Log.e(TAG, "loadNetDiskFileByKeyword onError " + e.getMsg(), e.getThrowable());
                }
            }
        });
    }

    /**
     * 获取当前所在目录id
     *
     * @return
     */
    @Override
    public String getCurFolderId() {
        // Falls back to the root id only when the current id is null.
        return mCurFolderId == null ? mResRootId : mCurFolderId;
    }

    /**
     * 获取个人云盘目录根节点
     *
     * @return
     */
    @Override
    public String getResRootId() {
        return mResRootId;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * 添加子文件夹到栈
     */
    @Override
    synchronized public void addFolder() {
        // Must be called before switching to a child folder, so that removeFloder later returns
        // this folder as the parent.
        parentFolderIdStack.push(mCurFolderId);
    }

    /**
     * 从栈 取出 父文件夹
     */
    @Override
    synchronized public String removeFloder() {
        // With an empty stack the root id is returned, which is null after clearCache(true).
        return !parentFolderIdStack.isEmpty() ? parentFolderIdStack.pop() : mResRootId;
    }

    /**
     * 是否为根文件夹
     *
     * @return
     */
    @Override
    synchronized public boolean isRootFolder() {
        // True only for a null id or the literal "0"; the stored root id is not consulted.
        return mCurFolderId == null || mCurFolderId.equals("0");
    }

    /**
     * 设置排序方式
     *
     * @param sortOrder 排序方式
     */
    @Override
    public void setSortType(SortOrder sortOrder) {
        // Applies to folder loads and category loads, but not to keyword searches.
        this.orderby = sortOrder;
    }

    /**
     * 压入文件目录名
     *
     * @param dirName 目录名
     */
    @Override
    public void pushDirName(String dirName) {
        this.dirNameStack.push(dirName);
    }

    /**
     * 获取父项目录名
     *
     * @return 父项目录名
     */
    @Override
    public String getParentDirName() {
        String parentDirName;
        // The top of the stack is the current folder's name: it is popped and the one beneath
        // returned, so [A, B] gives A and leaves [A], and [A] gives "".
        if (dirNameStack.isEmpty()) parentDirName = "";
        else {
            dirNameStack.pop();
            parentDirName = dirNameStack.isEmpty() ? "" : dirNameStack.peek();
        }
        return parentDirName;
    }

    /**
     * 获取目录路径名
     *
     * @return 目录路径名
     */
    @Override
    public String getDirNamePath() {
        StringBuilder pathSb = new StringBuilder();
        // Stack iterates from bottom to top, so [A, B] builds "A>B>".
        for (String dirName : this.dirNameStack) {
            pathSb.append(dirName);
            pathSb.append(">");
        }
        // Drops the trailing separator, so "A>B>" becomes "A>B" and an empty stack gives "".
        return pathSb.length() > 1 ? pathSb.substring(0, pathSb.length() - 1) : pathSb.toString();
    }

    /**
     * 清空个人云盘目录缓存
     */
    @Override
    public void clearCache(boolean clearRootFolder) {
        // With false nothing is reset; with true the current folder returns to "0", the root id is
        // forgotten until the next space lookup, and both stacks are emptied.
        if (clearRootFolder) {
            mCurFolderId = "0";
            mResRootId = null;
            dirNameStack.clear();
            parentFolderIdStack.clear();
        }
    }

    @Override
    public boolean isRequestingDir() {
        return isRequestDir;
    }

    @Override
    public boolean isRequestingFileByKw() {
        return isRequestFileByKeyword;
    }

    @Override
    public void refreshLocalList(List<FileItem> fileList) {
        // Only an empty list triggers a fresh first-page search with the last keyword and the
        // loading view.
        if (CollectionUtils.isEmpty(fileList)) {
            refreshNetDiskFileByKeyword(keyword, true);
        }
    }
}
