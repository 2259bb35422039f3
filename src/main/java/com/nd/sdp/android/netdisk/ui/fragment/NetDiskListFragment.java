/*
 * Shows one cloud-disk listing as a pull-to-refresh, swipe-to-delete list, in one of three modes
 * fixed by its arguments: folder browsing, folder-only picking, or keyword search. The host
 * activity must implement OnNetDiskListFragmentListener; onAttach builds the presenter, which
 * fetches pages and calls back through the INetDiskListView methods to show data, loading, footer
 * and exception views. Navigation state such as the folder stack and directory names lives in the
 * presenter, while the fragment keeps the mode flags, the selected left-menu filter index and the
 * last search keyword. EventBus transfer events keep each row's downloaded marker in step with
 * downloads that finish or are cleared.
 */
package com.nd.sdp.android.netdisk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.commonsdk.transfer.TransferEvent;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskClearEvent;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.ExceptionType;
import com.nd.sdp.android.netdisk.enums.Scope;
import com.nd.sdp.android.netdisk.enums.SortOrder;
import com.nd.sdp.android.netdisk.event.NetDiskLogoutEvent;
import com.nd.sdp.android.netdisk.event.NetDiskNetworkChangeEvent;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMainActivity;
import com.nd.sdp.android.netdisk.ui.adapter.NetDiskListAdapter;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskListContract;
import com.nd.sdp.android.netdisk.ui.presenter.impl.NetDiskListPresenter;
import com.nd.sdp.android.netdisk.ui.view.HeaderSwipeMenuListView;
import com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetDiskListFragment extends Fragment implements INetDiskListContract.INetDiskListView {

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();
    private static final String IS_SEARCH = "is_search";
    private static final String IS_ONLY_FOLDERS = "is_only_folders";
    private static final String FOLDER_ID = "folder_id";
    /**
     * Height in dp given to the bottom filler footer by showFootEmptyView; it is converted to
     * pixels there.
     */
    private static final int EMPTY_ROOT_HEIGHT = 60;

    //true代表是搜索，false代表我的DT
    private boolean isSearch;
    //true代表只显示文件夹,false显示全部
    private boolean isOnlyFolders;
    /**
     * Derived in onCreate from isOnlyFolders (FOLDER or ALL); it stays null if the fragment was
     * created without arguments, and a logout resets it to ALL.
     */
    private Scope scope;
    /**
     * Folder loaded by firstRefreshDirList; set from the arguments and reset to "0" on logout.
     */
    private String folderId;


    //下拉刷新(含ListView)
    private PullToRefreshSwipeMenuListView lvNetdiskRefreshSwipeView;
    /**
     * The inner list wrapped by lvNetdiskRefreshSwipeView; headers, footers, selection and child
     * lookups go through it.
     */
    private HeaderSwipeMenuListView lvNetdiskListView;
    //刷新进度
    private LinearLayout llLoadingView;
    //空、断网、服务器异常情况提示
    private LinearLayout llExceptionLayout;
    //断网、服务器异常情况提示按钮，空时不显示
    private Button btExceptionBtn;
    //断网、空、服务器异常情况提示文字
    private TextView tvExceptionText;

    // 加载更多时的底部视图
    private View vFootView;
    /**
     * Footer text switches between the loading and complete strings according to FOOT_STATE.
     */
    private TextView tvFootViewText;
    /**
     * Visible only while the footer is in the LOADING state.
     */
    private ProgressBar pbFootViewProBar;
    //用于底部补齐Height
    private View vFootEmptyView;
    //网盘文件列表adapter
    public NetDiskListAdapter netDiskListAdapter;
    //回调监听器
    private OnNetDiskListFragmentListener mListener;
    /**
     * Created in onAttach, so it exists before onCreateView hands it to the adapter.
     */
    private INetDiskListContract.INetDiskListPresenter presenter;

    /**
     * Holds a directory name pushed before a presenter existed; onCreateView forwards it once,
     * guarded by isFirst.
     */
    private String pushDirName;

    //网盘左菜单栏当前选中filter
    private int curFilerIndex;

    //列表头部视图
    private View vHeadView;

    //是否首次创建视图
    private boolean isFirst = true;
    /**
     * Last search keyword; reused by pull-to-refresh, load more and the empty-search message.
     */
    private String keyword;

    /**
     * Packs the mode flags and start folder into the arguments bundle, which the framework
     * restores when it recreates the fragment, so onCreate can read them back.
     */
    public static NetDiskListFragment newInstance(boolean isSearch, boolean isOnlyFolders, String
            folderId) {
        NetDiskListFragment fragment = new NetDiskListFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_SEARCH, isSearch);
        args.putBoolean(IS_ONLY_FOLDERS, isOnlyFolders);
        args.putString(FOLDER_ID, folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag keeps its default (false, null) and scope stays null.
        if (getArguments() != null) {
            isSearch = getArguments().getBoolean(IS_SEARCH);
            isOnlyFolders = getArguments().getBoolean(IS_ONLY_FOLDERS);
            folderId = getArguments().getString(FOLDER_ID);
            // Folder-only mode lists just folders; every other mode lists all resources.
            scope = isOnlyFolders ? Scope.FOLDER : Scope.ALL;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_net_disk_list, container, false);

        // The pull-to-refresh wrapper holds the swipe-menu list; getRefreshableView below returns
        // that inner list.
        lvNetdiskRefreshSwipeView = (PullToRefreshSwipeMenuListView)
                view.findViewById(R.id.lv_netdisk_list_listview);
        llLoadingView = (LinearLayout)
                view.findViewById(R.id.ll_netdisk_list_loadingview);
        llExceptionLayout = (LinearLayout)
                view.findViewById(R.id.ll_netdisk_list_exception_layout);
        btExceptionBtn = (Button) view.findViewById(R.id.bt_exception_operate_btn);
        tvExceptionText = (TextView) view.findViewById(R.id.tv_exception_empty_tip);
        lvNetdiskListView = lvNetdiskRefreshSwipeView.getRefreshableView();

        // The header must be added before the adapter is set further down, and only a header
        // registered through addHeadView before this point is attached.
        initHeadView();
        initFootView();

        //有头部视图时，加载和异常提示层整体下移
        int llTopMargin = vHeadView == null? 0: DeviceUtil.dp2px(getContext(), 120.0F);
        FrameLayout.LayoutParams loadingViewParams = (FrameLayout.LayoutParams) llLoadingView
                .getLayoutParams();
        loadingViewParams.topMargin = llTopMargin;
        llLoadingView.setLayoutParams(loadingViewParams);

        FrameLayout.LayoutParams exceptionLayoutParams = (FrameLayout.LayoutParams) llExceptionLayout
                .getLayoutParams();
        exceptionLayoutParams.topMargin = llTopMargin;
        llExceptionLayout.setLayoutParams(exceptionLayoutParams);

        //初始化listview
        initListViewSwipeMenu(lvNetdiskListView);
        // The listener comes from onAttach, which always runs before this method.
        netDiskListAdapter = new NetDiskListAdapter(getActivity(), presenter,  scope, mListener);
        //将文件夹单击事件和选择框事件callback放在主页面activity实现。
        if (getActivity() instanceof NetDiskMainActivity) {
            // The main activity receives folder and check-box selections; other hosts can set a
            // callback later through setAdapterCallback.
            netDiskListAdapter.setCallBack((NetDiskListAdapter.ISelectedCallback) getActivity());
        }
        // 列表项单击事件
        lvNetdiskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防抖动
                if(ClickResponseHelper.getInstance(getContext()).onClick()) {
                    //判断是否正在刷新
                    PullToRefreshBase.State state = lvNetdiskRefreshSwipeView.getState();
                    // Only acts when the list is not refreshing, so a click cannot start
                    // navigation during a pull-to-refresh.
                    if (state == PullToRefreshBase.State.RESET) {
                        Log.d(TAG,
                                "onItemClick position: " + position);

                        // 获取点击项
                        FileItem retItemData = (FileItem) parent.getAdapter().getItem(position);
                        if (retItemData != null) {
                            // 只显示文件夹时进入子目录
                            if (isOnlyFolders) {
                                // Folder-only mode treats every row as a folder: push it on the
                                // presenter's stack, load its contents, record its name and tell
                                // the host the new current folder.
                                presenter.addFolder();
                                presenter.refreshNetDiskDirByFolderId(scope, retItemData
                                        .getIdentifier());
                                pushDirName(retItemData.getName());
                                if (mListener != null) {
                                    mListener.onRefreshDir(retItemData
                                            .getIdentifier(), retItemData.getName());
                                }
                            } else if (retItemData.getResType() == FileItem.ResType.DIR.ordinal()) {
                                // Search results cannot be browsed in place, so a folder opens a
                                // separate listing screen for that folder instead.
                                if (isSearch) {
                                    PageCtrl.startNetDiskFileListActivity(
                                            getActivity(), retItemData.getIdentifier(), retItemData
                                            .getName());
                                } else {
                                    // Same in-place navigation as folder-only mode: stack push,
                                    // load, name push, then host notification.
                                    presenter.addFolder();
                                    presenter.refreshNetDiskDirByFolderId(scope, retItemData
                                            .getIdentifier());
                                    pushDirName(retItemData.getName());
                                    if (mListener != null) {
                                        mListener.onRefreshDir(retItemData
                                                .getIdentifier(), retItemData.getName());
                                    }
                                }
                                //点击的是文件
                            } else if (retItemData.getResType() == FileItem.ResType.FILE.ordinal()) {
                                // 优先打开缓存文件
                                String previewFileUrl = NetDiskFileDownloadImpl
                                        .getDownloadedFilePath(retItemData.getIdentifier());
                                // If a downloaded copy is still on disk, preview that local path
                                // after the utility adjusts it for the item; otherwise preview
                                // with a null path.
                                if (FileUtils.isFileAvailable(previewFileUrl)) {
                                    previewFileUrl = NetDiskFileUtil.getFilterPreviewUrl
                                            (retItemData, previewFileUrl);
                                    NetDiskDependency.getInstance().previewFile(getContext(),
                                            retItemData.getIdentifier(), retItemData.getName(),
                                            previewFileUrl);
                                } else {
                                    // 无文件下载缓存
                                    NetDiskDependency.getInstance().previewFile(getContext(),
                                            retItemData.getIdentifier(), retItemData.getName(),
                                            null);
                                }
                            }
                        }
                    }
                }
            }
        });

        // listView关闭下拉刷新
        closeRefreshMode();
        // Refresh mode is disabled before the adapter is set; displayNetDiskList turns
        // pull-to-refresh on only after the first page arrives and only outside search.
        lvNetdiskRefreshSwipeView.setAdapter(netDiskListAdapter);

        //下拉刷新监听
        lvNetdiskRefreshSwipeView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderSwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HeaderSwipeMenuListView> refreshView) {
                //正在请求时直接结束刷新
                if ((isSearch && isRequestingFileByKw()) || isRequestingDir()) {
                    lvNetdiskRefreshSwipeView.onRefreshComplete();
                } else {
                    //不显示加载视图，刷新当前页数据
                    refreshCurrentPageData(false);
                }
            }
        });

        //listView scroll refresh
        lvNetdiskRefreshSwipeView.setOnScrollListener(new ScrollListener());

        //搜索界面取消下拉刷新
        if (isSearch) {
            // Search mode never offers pull-to-refresh, matching displayNetDiskList which also
            // keeps it closed there.
            lvNetdiskRefreshSwipeView.setCanPullToRefresh(false);
        }

        //视图创建前缓存的目录名交给presenter
        if (isFirst &&  !TextUtils.isEmpty(pushDirName)) {
            isFirst = false;
            presenter.pushDirName(pushDirName);
        }

        // Paired with the unregister in onDetach. Sticky subscriptions below receive their last
        // posted event as soon as this runs, after the views exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is required to implement the listener; any other context makes attach fail with
        // a RuntimeException.
        if (context instanceof OnNetDiskListFragmentListener) {
            mListener = (OnNetDiskListFragmentListener) context;
            // A new presenter is built on every attach, so presenter state such as the folder
            // stack does not survive a detach and re-attach.
            presenter = new NetDiskListPresenter(getContext(), this);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnNetDiskListFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks arriving after detach skip the host; every listener call in this
        // class checks for null first.
        mListener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 已登录时刷新目录列表，未登录时通知监听者重置目录
     */
    public void refreshPageStatus(boolean isClearCache) {
        boolean isLogin = NetDiskDependency.getInstance().isLogin();
        if (isLogin) {
            firstRefreshDirList(isClearCache);
        } else {
            //通知监听者重置目录
            if (mListener != null) {
                mListener.onRefreshDir(null, null);
            }
        }
        //未登录时隐藏文件列表
        setListviewVisibility(isLogin);
    }

    /**
     * 初始化滑动菜单
     * @param listView 列表view
     */
    private void initListViewSwipeMenu(SwipeMenuListView listView) {
        // 添加列表项管理
        if (!isOnlyFolders) {//只显示文件夹时不需要管理功能
            // 添加删除
            // 1.构造菜单
            SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create delete item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getContext());
                    // set item background
                    deleteItem.setBackground(R.drawable.bg_item_delete_menu);
                    // set item width
                    deleteItem.setWidth(getResources().getDimensionPixelSize
                            (R.dimen.listview_swipe_menu_width));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_net_disk_item_delete);
                    // set title color
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitleSize(12);
                    // set item title
                    deleteItem.setTitle(R.string.global_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // 2.将菜单设置给ListView
            listView.setMenuCreator(menuCreator);

            //3、添加滑动方向
            listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

            //4、删除菜单点击事件
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The position here indexes netDiskListAdapter directly.
                    final FileItem fileItem = netDiskListAdapter.getItem(position);

                    //弹出删除文件对话框，删除成功后更新列表
                    NetDiskDialogUtil.showDeleteFileDialog((Activity) getContext(), fileItem
                            .getIdentifier(), fileItem.getResType(), new NetDiskDialogUtil
                            .OnDialogCallBack() {
                        @Override
                        public void onComplete(Object obj) {
                            Log.d(TAG, "deleteFile onComplete");
                            // Search mode removes the row locally, since it has no
                            // pull-to-refresh; other modes reload the page through the
                            // pull-to-refresh path so totals and paging stay consistent.
                            if (isSearch) {
                                netDiskListAdapter.deleteItem(fileItem);
                                netDiskListAdapter.notifyDataSetChanged();
                            } else {
                                autoPullToRefresh();
                            }
                        }
                    });
                    // Returning false lets the list close the swipe menu after the click.
                    return false;
                }
            });
        }
    }

    public void autoPullToRefresh() {
        autoPullToRefresh(false);
    }

    /**
     * Scrolls to the top and shows the refreshing header; the refresh listener then calls
     * refreshCurrentPageData(false), unless a request is already running.
     */
    public void autoPullToRefresh(boolean isClearCache) {
        presenter.clearCache(isClearCache);
        // try to scroll to top
        lvNetdiskListView.setSelection(0);

        //触发下拉刷新回调refresh
        lvNetdiskRefreshSwipeView.setRefreshing();
    }

    /**
     * 刷新目录列表
     */
    public void refreshDirList(boolean isShowLoadingView) {
        // Reloads the presenter's current folder with the current scope.
        presenter.refreshNetDiskDir(scope, isShowLoadingView);
    }

    public void loadMoreDirList(boolean isShowLoadingView) {
        presenter.loadMoreNetDiskDir(scope, isShowLoadingView);
    }

    /**
     * Starts from the folder in the arguments rather than the presenter's current folder,
     * optionally clearing the cache first.
     */
    public void firstRefreshDirList(boolean isClearCache) {
        presenter.clearCache(isClearCache);
        presenter.refreshNetDiskDirByFolderId(scope, folderId);
    }

    public void refreshParentDirList() {
        // removeFloder pops the folder stack and returns the new current (parent) folder id, which
        // is then loaded and reported to the host with its name.
        String parentFloderId = presenter.removeFloder();
        presenter.refreshNetDiskDirByFolderId(scope, parentFloderId);
        //通知监听者刷新目录
        if (mListener != null) {
            mListener.onRefreshDir(parentFloderId, getParentDirName());
        }
    }

    /**
     * 刷新文件列表(按网盘filter分类)
     * @param category 网盘 filter分类
     */
    public void refreshFileListByCategory(Category category, boolean isShowLoadingView) {
        presenter.refreshNetDiskFileByCategory(category, isShowLoadingView);
    }

    public void loadMoreCategoryFileList(Category category, boolean isShowLoadingView) {
        presenter.loadMoreNetDiskFileByCategory(category, isShowLoadingView);
    }
    /**
     * 刷新搜索列表
     * @param keyword 文件搜索关键字
     */
    public void refreshFileListByKeyWord(String keyword, boolean isShowLoadingView) {
        // Stored so load more and later refreshes reuse the same keyword; the adapter gets it too,
        // for the search text it is given.
        this.keyword = keyword;
        netDiskListAdapter.setSearchText(keyword);
        presenter.refreshNetDiskFileByKeyword(keyword, isShowLoadingView);
    }

    public void loadMoreFileListByKeyWord() {
        // Continues paging for the stored keyword, never showing the central loading view.
        presenter.loadMoreNetDiskFileByKeyword(keyword, false);
    }

    public void refreshCurrentFileList(boolean isShowLoadingView) {
        // Index 0 reloads the folder listing; index n > 0 reloads Category.values()[n - 1], e.g. 1
        // gives the first category.
        if (curFilerIndex == 0) {
            refreshDirList(isShowLoadingView);
        } else if (curFilerIndex > 0 && (curFilerIndex - 1 < Category.values().length)) {
            refreshFileListByCategory(Category.values()[curFilerIndex - 1], isShowLoadingView);
        }
    }

    public void loadMoreCategoryFileList() {
        // Same index mapping as refreshCurrentFileList, but fetches the next page without the
        // loading view.
        if (curFilerIndex == 0) {
            loadMoreDirList(false);
        } else if (curFilerIndex > 0 && (curFilerIndex - 1 < Category.values().length)) {
            loadMoreCategoryFileList(Category.values()[curFilerIndex - 1], false);
        }
    }

    public void refreshCurrentPageData(boolean isShowLoadingView) {
        if (isSearch) {
            // An empty keyword triggers no request; a warning toast is shown instead.
            if (!TextUtils.isEmpty(keyword)) {
                refreshFileListByKeyWord(keyword, isShowLoadingView);
            } else {
                CommonToast.showCustomToast(getContext(),
                        getContext().getResources().getString(R.string.transferppt_search_empty),
                        R.drawable.toast_warning);
            }
        } else {
            //网盘左菜单栏当前选中filter
            refreshCurrentFileList(isShowLoadingView);
        }
    }

    public void setScope(Scope scope) {
        // Changes only the adapter's scope; the scope field used for folder requests stays the
        // same.
        netDiskListAdapter.setScope(scope);
    }

    public String getCurFolderId() {
        return presenter.getCurFolderId();
    }

    public boolean isRootFolder() {
        return presenter.isRootFolder();
    }

    public void setSortType(SortOrder sortOrder) {
        presenter.setSortType(sortOrder);
    }

    public void setFilerIndex(int filerIndex) {
        this.curFilerIndex = filerIndex;
    }

    public String getSelectedId() {
        // A folder checked in the adapter takes priority; with none checked, the presenter's
        // current folder id is returned.
        return TextUtils.isEmpty(netDiskListAdapter.getSelectedDirId()) ? getCurFolderId() :
                netDiskListAdapter.getSelectedDirId();
    }

    public String getSelectedDirPath() {
        // Builds a ">"-prefixed path: with presenter path "Docs" and checked folder "Work" the
        // result is ">Docs>Work"; with neither, an empty string.
        StringBuilder sb = new StringBuilder();
        String dirPath = presenter.getDirNamePath();
        if (!TextUtils.isEmpty(dirPath)) {
            sb.append(">").append(dirPath);
        }
        if (!TextUtils.isEmpty(netDiskListAdapter.getSelectedDirId())) {
            sb.append(">").append(netDiskListAdapter.getSelectedDirName());
        }
        return sb.toString();
    }


    public boolean isShowCategoryList() {
        return curFilerIndex != 0;
    }

    public boolean isShowCheck() {
        return netDiskListAdapter.isShowCheck();
    }

    /**
     * check or uncheck all items
     */
    public void checkAll(boolean isCheck, boolean isRefresh) {
        netDiskListAdapter.checkAll(isCheck, isRefresh);
    }

    /**
     * set the flag to change the visibility
     */
    public void setCheckVisibility(boolean visibility) {
        netDiskListAdapter.setCheckVisibility(visibility);
    }

    /**
     * get the checked item list
     */
    public ArrayList<FileOperateBean> getcheckedList() {
        return netDiskListAdapter.getCheckedList();
    }


    public ArrayList<FileItem> getcheckedFileList() {
        return netDiskListAdapter.getCheckedFileList();
    }

    public List<Integer> getCheckedIndexList() {
        return netDiskListAdapter.getCheckedIndexList();
    }

    public void showItemDownloadedTag(int position) {
        // The index counts the attached child rows starting from the first visible one, header
        // rows included.
        View childView = lvNetdiskListView.getChildAt(position);
        if (childView != null) {
            childView.findViewById(R.id.iv_netdisk_downloaded).setVisibility(View.VISIBLE);
        }
    }

    public void showItemDownloadedTag(String targetId) {
        setItemDownloadedTagVisibility(targetId, true);
    }

    public void hideItemDownloadedTag(String targetId) {
        setItemDownloadedTagVisibility(targetId, false);
    }

    private void setItemDownloadedTagVisibility(String targetId, boolean visibility) {
        // Only rows currently laid out are searched, so an off-screen row is not changed here;
        // onResume's invalidateViews redraws the visible ones.
        for (int i = 0; i < lvNetdiskListView.getChildCount(); i++) {
            View v = lvNetdiskListView.getChildAt(i);
            if (v != null) {
                TextView tvFileName = (TextView) v.findViewById(R.id.tv_netdisk_item_file_name);
                String id = "";
                // The file name view's tag is read as the item identifier; rows without a tag keep
                // an empty id, which never matches.
                if (tvFileName != null && tvFileName.getTag() != null) {
                    id = (String) tvFileName.getTag();
                }
                String identifier = targetId;
                // An empty target id matches nothing; the first matching row is updated and the
                // loop stops.
                if (!TextUtils.isEmpty(identifier) && identifier.equals(id)) {
                    v.findViewById(R.id.iv_netdisk_downloaded).setVisibility(visibility ? View
                            .VISIBLE : View.GONE);
                    break;
                }
            }
        }
    }
    /**
     * 设置目录选择相关回调
     * @param callback 目录选择回调
     */
    public void setAdapterCallback(NetDiskListAdapter.ISelectedCallback callback) {
        netDiskListAdapter.setCallBack(callback);
    }

    public void addHeadView(View headView) {
        // Only the first header offered is kept, and it takes effect only if registered before
        // onCreateView runs initHeadView.
        if (vHeadView == null) {
            vHeadView = headView;
        }
    }

    public void initHeadView() {
        if (vHeadView != null) {
            lvNetdiskListView.addHeaderView(vHeadView);
        }
    }

    public void showHeadView() {
        if (vHeadView != null && vHeadView.getVisibility() == View.GONE) {
            vHeadView.setVisibility(View.VISIBLE);
        }
    }

    public void hideHeadView() {
        if (vHeadView != null && vHeadView.getVisibility() == View.VISIBLE) {
            vHeadView.setVisibility(View.GONE);
        }
    }

    public void setHeadViewHeight(int height) {
        if (vHeadView != null) {
            // Relies on the header already having layout params; the width is always forced to
            // fill the parent.
            ViewGroup.LayoutParams params = vHeadView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            vHeadView.setLayoutParams(params);
        }
    }

    @Override
    public void showFootView(FOOT_STATE foot_state) {
        // Before onCreateView the footer does not exist and this does nothing.
        if (vFootView != null) {
            // LOADING shows the spinner with the loading text; COMPLETE hides it and shows the
            // complete text.
            if (foot_state.equals(FOOT_STATE.LOADING)) {
                tvFootViewText.setText(R.string.courseware_loading);
                pbFootViewProBar.setVisibility(View.VISIBLE);
            } else {
                tvFootViewText.setText(R.string.courseware_complete);
                pbFootViewProBar.setVisibility(View.GONE);
            }
            vFootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFootView() {
        if (vFootView != null) {
            // Hiding the footer lets ScrollListener start another load more, since it skips while
            // the footer is visible.
            vFootView.setVisibility(View.GONE);
        }
    }

    public void showFootEmptyView() {
        if (vFootEmptyView != null) {
            ViewGroup.LayoutParams layoutParams = vFootEmptyView.getLayoutParams();
            // Expands the zero-height filler footer to EMPTY_ROOT_HEIGHT dp, e.g. 60dp is 180px on
            // a 3x density screen.
            layoutParams.height = DeviceUtil.dp2px(getContext(), EMPTY_ROOT_HEIGHT);
            vFootEmptyView.setLayoutParams(layoutParams);
        }
    }

    public void hideFootEmptyView() {
        if (vFootEmptyView != null) {
            ViewGroup.LayoutParams layoutParams = vFootEmptyView.getLayoutParams();
            layoutParams.height = 0;
            vFootEmptyView.setLayoutParams(layoutParams);
        }
    }

    public void pushDirName(String name) {
        // Before onAttach there is no presenter, so the name is cached and forwarded by
        // onCreateView.
        if (presenter == null) {
            this.pushDirName = name;
        } else {
            presenter.pushDirName(name);
        }
    }

    public void openRefreshMode() {
        // Allows pull-down from the top of the list only.
        lvNetdiskRefreshSwipeView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void closeRefreshMode() {
        lvNetdiskRefreshSwipeView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public boolean isRequestingDir() {
        return presenter.isRequestingDir();
    }

    public boolean isRequestingFileByKw() {
        return presenter.isRequestingFileByKw();
    }

    private boolean isShowingFootView() {
        // Assumes onCreateView has already built the footer.
        return vFootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 控制当前列列表是否显示
     * @param visibility, 是否显示
     */
    private void setListviewVisibility(boolean visibility) {
        lvNetdiskRefreshSwipeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void initFootView() {
        // Inflated without a parent, then added as the first of two footers; it starts hidden.
        vFootView = LayoutInflater.from(getContext()).inflate(R.layout
                        .layout_net_disk_footview, null);
        tvFootViewText = (TextView) vFootView.findViewById(R.id.tv_text);
        pbFootViewProBar = (ProgressBar) vFootView.findViewById(R.id.pb_loading);
        lvNetdiskListView.addFooterView(vFootView);
        hideFootView();

        // The second footer is an empty view with zero height, later resized by showFootEmptyView
        // and hideFootEmptyView.
        vFootEmptyView = new View(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, 0);
        vFootEmptyView.setLayoutParams(layoutParams);
        lvNetdiskListView.addFooterView(vFootEmptyView);
    }

    private String getParentDirName() {
        return presenter.getParentDirName();
    }

    /**
     * onScroll records the last visible index and the total row count; onScrollStateChanged uses
     * them when scrolling stops to decide whether to load the next page.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        private int lastVisibleIndex;
        //总的数据项
        private int totalItemCount;

        //滑动停止在底部时加载更多
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            //总文件个数
            int total = presenter.getTotal();
            //列表适配器
            ListAdapter adapter = view.getAdapter();
            //不包含头部尾部的真实item总数
            int realTotalItemCount = totalItemCount -
                    lvNetdiskListView.getHeaderViewsCount() - lvNetdiskListView.getFooterViewsCount();

            if (adapter != null)
            {
                // 下面两个条件判断是否滑动到底部
                // 此方法有两个条件，并且关系必须是“与”：
                // 1. 列表已经停止滚动；
                // 2. 最后的可见条目是最后一条数据
                if (SCROLL_STATE_IDLE == scrollState
                        && lastVisibleIndex == totalItemCount && !isShowingFootView() && total != 0) {

                    // 有网络且无异常显示时才加载更多
                    if (NetworkUtils.isNetConnected(getContext()) && !isShowExceptionView()) {
                        // Counts only data rows; e.g. 20 shown of a total of 45 loads the next
                        // page, while 20 of 20 shows the complete footer.
                        int dataCount = netDiskListAdapter.getCount();
                        if (dataCount < total) {
                            // Search pages by keyword; other modes page by the current filter
                            // index.
                            if (isSearch) {
                                loadMoreFileListByKeyWord();
                            } else {
                                loadMoreCategoryFileList();
                            }
                            //下滚动刷新显示进度条
                            showFootView(FOOT_STATE.LOADING);
                        } else if (dataCount == total) {
                            showFootView(FOOT_STATE.COMPLETE);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll totalItemCount : " + totalItemCount);
            //获取第一个Child的Top位置
            if (null != view && null != view.getChildAt(0)) {
                int firstChildTop = view.getChildAt(0).getTop();
                Log.w("RefreshSwipeView", "onScroll first item top pos: " + firstChildTop);

                //最后可见的item的index
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                //总item数
                this.totalItemCount = totalItemCount;

                //通知监听者滚动位置
                if (mListener != null) {
                    // Passes the first visible row's top offset to the host, which may use it for
                    // scroll-linked UI; nothing is sent when the list has no children.
                    mListener.onScrollChanged(firstChildTop);
                }
            }
        }
    }



    private boolean isShowExceptionView() {
        return llExceptionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The presenter is created in onAttach, so the value given here is not kept.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void toast(String msg) {
        CommonToast.showShortToast(getContext(), msg);
    }

    @Override
    public void toast(int resId) {
        CommonToast.showShortToast(getContext(), resId);
    }

    @Override
    public void displayNetDiskList(List<FileItem> fileList, boolean isFirstPage, boolean
            isLastPage) {
            // A first page replaces the list: the refresh header is ended, pull-to-refresh is set
            // for the mode, any folder selection is cleared and the list scrolls to the top.
            if (isFirstPage) {
                lvNetdiskRefreshSwipeView.onRefreshComplete();//完成刷新,状态恢复
                //搜索下关闭下拉刷新
                if (isSearch) {
                    closeRefreshMode();
                } else {
                    openRefreshMode();
                }

                netDiskListAdapter.clearDirSelect();
                // 刷新数据
                netDiskListAdapter.loadData(fileList, true);
                //滚动到ListView顶部
                lvNetdiskListView.setSelection(0);
            } else {
                // Later pages are merged, dropping items whose identifier is already shown, so
                // overlap between pages does not duplicate rows.
                List<FileItem> displayedFileList = netDiskListAdapter.getData();
                //过滤掉已显示的项
                List<FileItem> intersectionList = Stream.of(fileList).filter(new Predicate
                        <FileItem>() {
                    @Override
                    public boolean test(FileItem fileItem) {
                        boolean isExistsItem = false;
                        for (FileItem item : displayedFileList) {
                            if(item.getIdentifier().equals(fileItem.getIdentifier())) {
                                isExistsItem = true;
                                break;
                            }
                        }
                        return !isExistsItem ? true : false;
                    }
                }).collect(Collectors.toList());
                // When every item on the page was already shown, the next page is requested at
                // once; e.g. shown {a,b,c} and page {b,c} fetches again, while page {c,d} appends
                // only d.
                if(CollectionUtils.isEmpty(intersectionList)) {
                    if (isSearch) {
                        loadMoreFileListByKeyWord();
                    } else {
                        loadMoreCategoryFileList();
                    }
                } else {
                    // 添加数据
                    netDiskListAdapter.appendData(intersectionList, true);
                }
            }
    }

    @Override
    public void refreshNetDiskSize(final long usedSize, final long totalSize) {
        // No activity means the fragment is detached, so the size update is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Posted to the UI thread because the presenter may report sizes from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefreshNetDiskSize(usedSize, totalSize);
                }
            }
        });
    }

    @Override
    public void showLoadView() {
        // Shown only from GONE, so an INVISIBLE loading view is left as it is.
        if (llLoadingView.getVisibility() == View.GONE) {
            llLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadView() {
        if (llLoadingView.getVisibility() == View.VISIBLE) {
            llLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearListView() {
        hideFootView();
        if (netDiskListAdapter != null) {
            netDiskListAdapter.clearList(true);
        }
    }

    @Override
    public void showExceptionView(ExceptionType type, ErrorMessage error) {
        // Any exception state empties the list and ends a running pull-to-refresh before the
        // message is chosen.
        clearListView();
        lvNetdiskRefreshSwipeView.onRefreshComplete();
        // For an empty result the first matching case wins: search, then folder-only, then the
        // root of the folder listing, then any other empty listing; no button is shown.
        if (type.equals(ExceptionType.EMPTY)) {
            btExceptionBtn.setVisibility(View.GONE);
            if (isSearch) {
                // The message includes the stored keyword.
                tvExceptionText.setText(getString(R.string.netdisk_search_empty, keyword));
                tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                        .ic_net_disk_dir_empty, 0, 0);
            } else if (isOnlyFolders) {
                tvExceptionText.setText(R.string.netdisk_save_file_here);
                tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                        .ic_net_disk_root_dir_empty, 0, 0);
            } else if (curFilerIndex == 0 && presenter.isRootFolder()) {
                tvExceptionText.setText(R.string.netdisk_root_list_empty);
                tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                        .ic_net_disk_root_dir_empty, 0, 0);
            } else {
                tvExceptionText.setText(R.string.netdisk_list_empty);
                tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                        .ic_net_disk_dir_empty, 0, 0);
            }
        } else if (type.equals(ExceptionType.NETWORK_ERROR)) {
            tvExceptionText.setText(R.string.network_error);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                    .ic_net_disk_error, 0, 0);
            btExceptionBtn.setVisibility(View.VISIBLE);
            btExceptionBtn.setText(R.string.courseware_setting);
            btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button opens the system wireless settings screen.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        } else {
            // A null error gives an empty code, which falls through to the generic load-error case
            // with a retry button.
            String code = error == null ? "" : error.getCode();
            // A missing folder or resource shows the not-found message with no button, since
            // retrying would fail the same way.
            if ("NETWORK_DISK/FOLDER_NOT_FOUND".equals(code)
                    || "NETWORK_DISK/RESOURCE_NOT_FOUND".equals(code)) {
                tvExceptionText.setText(R.string.netdisk_folder_not_found);
                tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                        .ic_net_disk_dir_empty, 0, 0);
                btExceptionBtn.setVisibility(View.GONE);
            } else {
                tvExceptionText.setText(R.string.ppt_netdisk_load_error);
                tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                        .ic_net_disk_error, 0, 0);
                btExceptionBtn.setVisibility(View.VISIBLE);
                btExceptionBtn.setText(R.string.courseware_refresh);
                btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reloads the current mode's data with the central loading view.
                        refreshCurrentPageData(true);
                    }
                });
            }
        }
        // Shown only from GONE; while visible, ScrollListener will not load more.
        if (llExceptionLayout.getVisibility() == View.GONE) {
            llExceptionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideExceptionView() {
        if (llExceptionLayout.getVisibility() == View.VISIBLE) {
            llExceptionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadStart() {
        // Only tells the host to show or hide its own loading indicator; the list's loading view
        // is handled by showLoadView and hideLoadView.
        if (mListener != null) {
            mListener.onShowLoading(true);
        }
    }

    @Override
    public void loadEnd() {
        if (mListener != null) {
            mListener.onShowLoading(false);
        }
    }

    /**
     * Footer modes used by showFootView.
     */
    public enum FOOT_STATE {
        LOADING,
        COMPLETE
    }

    /**
     * Must be implemented by the host activity, as onAttach requires; carries scroll, loading,
     * current-folder and disk-size updates back to it.
     */
    public interface OnNetDiskListFragmentListener {
        //NetDisk Scroll notice
        void onScrollChanged(int scrollTop);
        //NetDisk is Show LoadingView
        void onShowLoading(boolean isShow);
        //NetDisk Dir Need Refresh
        void onRefreshDir(String folderId, String dirName);
        //更新网盘容量
        void onRefreshNetDiskSize(long usedSize, long totalSize);

        void onAutoRefreshList();
        //延迟自动刷新列表
        void onAutoRefreshList(long delay);
    }



    /**
     * Runs on the main thread: when a transfer task is cleared, the saved downloaded state for its
     * item is removed and the row's marker hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(TransferTaskClearEvent event) {
        // The item identifier comes from the task's FileItem extras.
        String id = event.task.getExtras(FileItem.class).getIdentifier();
        NetDiskFileDownloadImpl.removeDownloadedState(id);
        //隐藏已下载标记
        hideItemDownloadedTag(id);
    }

    /**
     * Sticky, so the last network-change event is also delivered when register runs in
     * onCreateView. When connected outside search, the current page is reloaded with the loading
     * view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetDiskNetworkChangeEvent event) {
        if (NetworkUtils.isNetConnected(getContext()) && !isSearch) {
            //网络恢复后刷新当前页
            refreshCurrentPageData(true);
        }
    }

    /**
     * Sticky as well: on register the last transfer event is delivered again, so a download that
     * finished while the view did not exist still gets its marker.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TransferEvent event) {
        if (event != null && event.task != null) {
            TransferTask task = event.task;
            Log.d(TAG, "TransferEvent tasktype: " + task.getTaskType() + " status: " + task
                    .getStatus() + " filename: " + FileUtils.getFileName(task.getSavePath()));
            // Only a completed download task records the saved path under the item id and marks
            // its row.
            if (task.getStatus() == TransferStatus.COMPLETED.value
                    && task.getTaskType() == TransferTaskType.DOWNLOAD.value) {
                NetDiskFileDownloadImpl.saveDownloadedState(task.getExtras(FileItem.class)
                        .getIdentifier(), task.getSavePath());
                showItemDownloadedTag(task.getExtras(FileItem.class)
                        .getIdentifier());
            }
        }
    }

    /**
     * Resets to the initial state: host told there is no current folder, filter index 0, scope ALL
     * and folderId "0", which the next firstRefreshDirList will load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetDiskLogoutEvent event) {
        if (mListener != null) {
            mListener.onRefreshDir(null, null);
        }
        setFilerIndex(0);
        scope = Scope.ALL;
        folderId = "0";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any file preview this fragment started when the fragment leaves the foreground.
        NetDiskDependency.getInstance().cancelPreviewFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every visible row from the adapter so they reflect state that changed while
        // paused, such as downloaded markers.
        lvNetdiskListView.invalidateViews();
    }
}
