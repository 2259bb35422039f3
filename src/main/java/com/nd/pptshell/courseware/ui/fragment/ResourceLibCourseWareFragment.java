/*
 * Shows a resource-library page with two paged lists, courseware and lesson plans, behind a
 * secondary tab view, fetched 20 items at a time by chapter or, on a search page, by keyword.
 * initView must run first because it builds both lists, their adapters and the two sync
 * presenters, which requestAllData and the callbacks use without null checks. requestAllData
 * empties both lists and fires one request per tab. Each RequestCallBack then replaces or appends
 * its tab's data, updates that tab's counter, and re-runs switchTabPage when its tab is the
 * visible one, which picks between the content layout and the empty layout. Item clicks open a
 * preview or start a download, and the "more" action opens a share dialog whose buttons sync to
 * the cloud or download. EventBus events for network, chapter, search, refresh and download
 * progress refetch the lists or redraw them.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.dto.PPTCourseInfoDTO;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.activity.CourseDownloadingActivity;
import com.nd.pptshell.courseware.ui.activity.CoursePreviewActivity;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibBaseAdapter;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibCourseWareAdapter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.courseware.ui.util.ResourceLibraryUtils;
import com.nd.pptshell.courseware.ui.view.LoadMoreRecyclerView;
import com.nd.pptshell.courseware.ui.view.ResourceLibSubtypeTabView;
import com.nd.pptshell.event.ChapterChangeEvent;
import com.nd.pptshell.event.CoursewareRefreshEvent;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.event.SearchResourceEvent;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资源库：课件页面
 *
 */
public class ResourceLibCourseWareFragment extends ResourceLibBaseFragment {

    private static final String TAG = "ResourceLibCourseWareFragment";

    /**
     * Tab indices are used in three ways: as positions in mSubtypeTabView, as the targetTab of a
     * RequestCallBack, and as the key for updateResourceNumber.
     */
    public static final int SUB_TAB_COURSE_WARE = 0; // 课件Tab
    public static final int SUB_TAB_LESSON_PLAN = 1; // 教案Tab

    private ResourceLibSubtypeTabView mSubtypeTabView; // 子标签切换组件
    private LoadMoreRecyclerView mCourseWareRecyclerView;
    private ResourceLibBaseAdapter<SimpleNdrResource> mCourseWareAdapter; // 课件Adapter
    private LoadMoreRecyclerView mLessonPlanRecyclerView;
    private ResourceLibBaseAdapter<SimpleNdrResource> mLessonPlanAdapter; // 教案Adapter

    /**
     * Decides which list switchTabPage shows, which presenter syncCacheOnlineResourceToCloud uses,
     * and whether a finished request re-runs the layout switch.
     */
    private int mCurrentTabIndex = SUB_TAB_COURSE_WARE; // 当前的标签Index

    /**
     * Each presenter gets its own SyncCloudView. The course presenter serves courseware syncs and
     * the lesson-plan presenter serves lesson-plan syncs, whether the sync starts from the page
     * action or from an item's share dialog.
     */
    private SyncCloudPresenter mCourseSyncCloudPresenter;
    private SyncCloudPresenter mLessonPlansSyncCloudPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_lib_courseware;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Redraws both lists so download marks reflect changes made while the page was away. The
        // adapters are null until initView runs, so the checks skip that case.
        super.onResume();
        // 刷新一下界面（用于刷新下载状态之类的）
        if (mCourseWareAdapter != null) {
            mCourseWareAdapter.notifyDataSetChanged();
        }
        if (mLessonPlanAdapter != null) {
            mLessonPlanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        // 1. 初始化二级标签组件
        mSubtypeTabView = (ResourceLibSubtypeTabView) findViewById(R.id.tab_secondary);
        // User tab taps go through switchTabPage, the same path that request callbacks use, so
        // both kinds of change apply the same visibility and empty-layout rules.
        mSubtypeTabView.setOnTabChangeListener(new ResourceLibSubtypeTabView.OnTabChangeListener() {
            @Override
            public void onTabSelectChange(int tabIndex) {
                switchTabPage(tabIndex);
            }
        });
        mSubtypeTabView.setTitles(getString(R.string.courseware_course), getString(R.string.courseware_lesson_plans));
        // Reads back the tab the view actually starts on, so mCurrentTabIndex agrees with it
        // instead of relying on the field's default.
        mCurrentTabIndex = mSubtypeTabView.getCurrentTabIndex();

        // 2. 初始化课件清单
        mCourseWareRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_course_ware);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mCourseWareRecyclerView.setLayoutManager(layoutManager);
        mCourseWareRecyclerView.setLoadMoreEnable(true);
        // Reaching the end of the list requests the next page. The request's offset is the
        // adapter's current item count, so each load-more continues where the list stops.
        mCourseWareRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestCourseWareListData();
            }
        });
        // The adapter starts empty. The resource type given here is what onClickItem and
        // onClickMore later receive to tell which list was clicked.
        mCourseWareAdapter = new ResourceLibCourseWareAdapter(getActivity(), NdrResourceType.COURSEWARES,
                new ArrayList<SimpleNdrResource>());
        mCourseWareAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mCourseWareRecyclerView.setAdapter(mCourseWareAdapter);
        // 关键点： 防止在嵌套ViewPager的情况下上下拖动出现错乱
        mCourseWareRecyclerView.setNestedScrollingEnabled(true);

        // 3. 初始化教案清单
        mLessonPlanRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_lesson_plan);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        mLessonPlanRecyclerView.setLayoutManager(layoutManager2);
        mLessonPlanRecyclerView.setLoadMoreEnable(true);
        mLessonPlanRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestLessonPlansListData();
            }
        });
        mLessonPlanAdapter = new ResourceLibCourseWareAdapter(getActivity(), NdrResourceType.LESSONPLANS,
                new ArrayList<SimpleNdrResource>());
        mLessonPlanAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mLessonPlanRecyclerView.setAdapter(mLessonPlanAdapter);
        // 关键点：防止在嵌套ViewPager的情况下上下拖动出现错乱
        mLessonPlanRecyclerView.setNestedScrollingEnabled(true);

        // Presenters are created last but before any request or click can reach them. Item clicks
        // and syncCacheOnlineResourceToCloud call them without null checks.
        initSyncCloudPresenter();
    }

    /**
     * On a search page with no keyword yet, nothing is fetched here. The lists stay empty until a
     * SearchResourceEvent arrives with a keyword set.
     */
    @Override
    protected void initData() {
        // 只有在非搜索页面，或者在搜索页面下但是有搜索关键字的时候，需要主动请求一次数据
        if (!isSearchPage() || !TextUtils.isEmpty(getSearchKeyword())) {
            showLoadingLayout();
            requestAllData();
        }
    }

    /**
     * 初始化出库需要的Presenter
     */
    private void initSyncCloudPresenter() {
        mCourseSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView());

        mLessonPlansSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView());
    }

    @Override
    public void switchTabPage(int tabIndex) {
        // A null root view means the page's views are not built, so nothing below is touched.
        if (mRootView == null) {
            return;
        }

        mCurrentTabIndex = tabIndex;
        // Keeps the tab view's highlight in step when this is called from code rather than by a
        // tap.
        mSubtypeTabView.setCurrentTabIndex(mCurrentTabIndex);

        // The index is already stored before the offline check. A later call after the network
        // returns therefore shows the tab chosen while offline.
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            showNetworkErrorLayout();
            return;
        }
        switch (mCurrentTabIndex) {
        case SUB_TAB_COURSE_WARE:
            mLessonPlanRecyclerView.setVisibility(View.GONE);
            // Content versus empty is decided only by item count. For example, the lesson-plan tab
            // with 0 items ends with both lists GONE and the empty layout shown.
            if (mCourseWareAdapter != null && mCourseWareAdapter.getItemCount() > 0) {
                showContentLayout();
                mCourseWareRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mCourseWareRecyclerView.setVisibility(View.GONE);
                showEmptyLayout();
            }
            // 数据分析
            ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_COURSEWARE_SUBTAB_COURSEWARE);
            break;
        case SUB_TAB_LESSON_PLAN:
            mCourseWareRecyclerView.setVisibility(View.GONE);
            if (mLessonPlanAdapter != null && mLessonPlanAdapter.getItemCount() > 0) {
                showContentLayout();
                mLessonPlanRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mLessonPlanRecyclerView.setVisibility(View.GONE);
                showEmptyLayout();
            }
            // 数据分析
            ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_COURSEWARE_SUBTAB_LESSONPLAN);
            break;
        // Other indices only update the stored index and the tab view. No list visibility changes.
        default:
            break;
        }
    }

    /**
     * 出库操作
     */
    @Override
    public void syncCacheOnlineResourceToCloud() {
        // Syncs only the visible tab's resources, using the presenters' no-argument methods.
        if (mCurrentTabIndex == SUB_TAB_COURSE_WARE) {
            mCourseSyncCloudPresenter.syncOnlineCoursewareToCloud();
        } else if (mCurrentTabIndex == SUB_TAB_LESSON_PLAN) {
            mLessonPlansSyncCloudPresenter.syncOnlineLessonPlansToCloud();
        }
    }

    /**
     * 请求该页面所有需要的数据，包含两个Tab的数据
     */
    public void requestAllData() {
        // 在没有网络的情况下不去请求网络数据
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            showNetworkErrorLayout();
            return;
        }
        // Both lists and adapters are emptied first. The request methods take their offset from
        // the adapter item count, so this makes both fetches start at offset 0, and a first page
        // is treated as a replacement rather than an append.
        mCourseWareRecyclerView.reset();
        if (mCourseWareAdapter != null) {
            mCourseWareAdapter.reset();
        }
        mLessonPlanRecyclerView.reset();
        if (mLessonPlanAdapter != null) {
            mLessonPlanAdapter.reset();
        }
        // Whichever of the two callbacks arrives first hides this loading layout.
        showLoadingLayout();
        // The two requests run independently, each with its own callback, and can finish in either
        // order.
        requestCourseWareListData();
        requestLessonPlansListData();
    }

    /***网络相关************************************************************************************/

    public class RequestCallBack extends LcmsCourseManager.SimpleCourseCallBack {
        /**
         * Selects the adapter, list, resource type and tab counter that a result applies to. One
         * instance is made per request.
         */
        private int targetTab = SUB_TAB_COURSE_WARE;

        public RequestCallBack(int targetTab) {
            this.targetTab = targetTab;
        }

        @Override
        public void onSuccess(JsonRpc object) {
            // The loading layout is hidden on every outcome: success, failure and cancel.
            hideLoadingLayout();

            ResourceLibBaseAdapter<SimpleNdrResource> adapter = (targetTab == SUB_TAB_COURSE_WARE) ?
                    mCourseWareAdapter : mLessonPlanAdapter;
            LoadMoreRecyclerView recyclerView = (targetTab == SUB_TAB_COURSE_WARE) ?
                    mCourseWareRecyclerView : mLessonPlanRecyclerView;
            NdrResourceType ndrResourceType = (targetTab == SUB_TAB_COURSE_WARE) ?
                    NdrResourceType.COURSEWARES : NdrResourceType.LESSONPLANS;

            // A response with a bean is read as a PPTCourseInfoDTO. Any other response is treated
            // like a failure for the counter.
            if (object != null && object.getBean() != null) {
                PPTCourseInfoDTO info = (PPTCourseInfoDTO) object.getBean();
                if (!CollectionUtils.isEmpty(info.getItems())){
                    // A load-more in progress means this page is appended. Otherwise it is the
                    // first page and replaces the list.
                    if (recyclerView.isLoadingMore()){
                            List<SimpleNdrResource> sNdrs = ResourceLibraryUtils.getSimpleNdrResources4Course(info.getItems(), ndrResourceType);
                            adapter.appendData(sNdrs);
                            recyclerView.setLoadMoreComplete();
                    }else {
                        List<SimpleNdrResource> sNdrs = ResourceLibraryUtils.getSimpleNdrResources4Course(info.getItems(), ndrResourceType);
                        adapter.refreshData(sNdrs);
                    }
                    // 如果没有下一页了，显示"已加载全部"
                    if (info.getItems().size() < 20) {
                        recyclerView.setNoMore(true);
                    }
                    // The tab counter shows the server total, not the number of items loaded so
                    // far.
                    mSubtypeTabView.updateResourceNumber(targetTab, info.getTotal());
                } else {
                    // 如果没有下一页了，显示"已加载全部"
                    if (adapter.getItemCount() > 0){
                        recyclerView.setNoMore(true);
                    } else {
                        adapter.reset();
                        mSubtypeTabView.updateResourceNumber(targetTab, 0);
                    }
                    // 请求结果没有数据时，展示空布局的逻辑写在后面统一了
                }
            } else {
                // A response without a bean marks the counter as -1, the same value used for
                // failure and cancel.
                mSubtypeTabView.updateResourceNumber(targetTab, -1);
            }
            // 在结果回来之后，需要进行页面的切换，以改变页面显示布局
            if (mCurrentTabIndex == targetTab) {
                switchTabPage(mCurrentTabIndex);
            }
        }

        @Override
        public void onFailed(Throwable e) {
            hideLoadingLayout();

            LoadMoreRecyclerView recyclerView = (targetTab == SUB_TAB_COURSE_WARE) ?
                    mCourseWareRecyclerView : mLessonPlanRecyclerView;
            if (recyclerView.isLoadingMore()) {
                recyclerView.setLoadMoreComplete();
            }

            // 请求失败，资源数量标记为-1
            mSubtypeTabView.updateResourceNumber(targetTab, -1);

        }

        @Override
        public void onCanceled() {
            hideLoadingLayout();

            LoadMoreRecyclerView recyclerView = (targetTab == SUB_TAB_COURSE_WARE) ?
                    mCourseWareRecyclerView : mLessonPlanRecyclerView;
            if (recyclerView.isLoadingMore()) {
                recyclerView.setLoadMoreComplete();
            }

            // 请求取消，资源数量标记为-1
            mSubtypeTabView.updateResourceNumber(targetTab, -1);
        }
    }

    /**
     * 获取课程资源列表数据
     */
    private void requestCourseWareListData() {
        // When offline, no request is made and only this tab's counter is marked -1.
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            mSubtypeTabView.updateResourceNumber(SUB_TAB_COURSE_WARE, -1);
            return;
        }

        RequestCallBack callBack = new RequestCallBack(SUB_TAB_COURSE_WARE);
        // A new course manager is built for every request.
        ICourseManager courseManager = new CourseManager.Builder(getActivity()).builder();

        // Example: with 20 items loaded, the offset is 20 and the limit 20, so this asks for items
        // 21 to 40. After a reset, the offset is 0.
        int offset = 0;
        if (mCourseWareAdapter != null) {
            offset = mCourseWareAdapter.getItemCount();
        }
        // The chapter comes from the base fragment on normal pages, and the keyword is used on
        // search pages.
        if (!isSearchPage()) {
            courseManager.getCourseFromChaptersPPT(getChapterId(),offset, 20, callBack);

        } else {
            courseManager.getKeyworldFromPPT(getSearchKeyword(), offset, 20, callBack);
        }
    }

    /**
     * 获取教案列表数据
     */
    private void requestLessonPlansListData() {
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            mSubtypeTabView.updateResourceNumber(SUB_TAB_LESSON_PLAN, -1);
            return;
        }

        // Mirrors requestCourseWareListData for the lesson-plan tab, with the same offset and
        // page-size rules and a separate counter.
        RequestCallBack callBack = new RequestCallBack(SUB_TAB_LESSON_PLAN);
        ICourseManager courseManager = new CourseManager.Builder(getActivity()).builder();

        int offset = 0;
        if (mLessonPlanAdapter != null) {
            offset = mLessonPlanAdapter.getItemCount();
        }
        if (!isSearchPage()) {
            courseManager.getLessonPlansByChapterId(getChapterId(), offset, 20, callBack);

        } else {
            courseManager.getLessonPlansByKeyword(getSearchKeyword(), offset, 20, callBack);
        }
    }

    /***按钮事件************************************************************************************/

    /**
     * 点击具体某条课件的监听器
     *
     */
    private class OnResourceItemClickListener implements ResourceLibBaseAdapter.OnItemClickListener<SimpleNdrResource> {

        @Override
        public void onClickItem(View view, NdrResourceType ndrResourceType, final SimpleNdrResource sNdr) {
            // Click handling runs only when ClickResponseHelper.onClick() returns true. The
            // analytics call after downloadWithNotice runs once the click passes, whether or not
            // the user later confirms.
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                // 该方法会根据当前网络情况自动判断是否需要提示
                DownloadController.downloadWithNotice(getActivity(), sNdr.url, true,
                        new DownloadController.Callback() {
                            @Override
                            public void confirm() {
                                // After confirmation, a connected device opens the online preview.
                                // Otherwise a download task is started and its id is handed to the
                                // downloading screen.
                                if (WifiConditionUtils.isNetConnected(getActivity())) { // 任意网络下都可以预览
                                    // 跳转预览页面
                                    CoursePreviewActivity.mCurrentSimpleNdrResource = sNdr;
                                    CoursePreviewActivity.startCoursePreviewActivity(getContext(), sNdr.id, sNdr.previewMap,
                                            sNdr.title, sNdr.size, sNdr.url,
                                            sNdr.pageNum, CourseUtil.getPptTagName(sNdr.flagHot));
                                } else {
                                    // 跳转下载中页面
                                    int id = DownloadController.download(sNdr, true);
                                    CourseDownloadingActivity.startCourseDownloadingActivity(getContext(), id,
                                            true, sNdr.url, sNdr.title, sNdr.pageNum, CourseUtil.getPptTagName(sNdr.flagHot));
                                }
                            }
                        });
                // 数据分析
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper()
                        .eventClickResourceItem(getActivity(),
                                mSubtypeTabView.getCurrentTabName(),
                                sNdr);
            }
        }

        @Override
        public void onClickMore(View view, final NdrResourceType ndrResourceType, final SimpleNdrResource sNdr) {
            // Builds the share data from the clicked item. The path is the local download location
            // derived from the item's URL.
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                ShareBean shareBean = new ShareBean();
                shareBean.setId(sNdr.id);
                shareBean.setTitle(sNdr.title);
                shareBean.setThumbUrl(sNdr.previewUrl);
                shareBean.setResType(ndrResourceType.getValue());
                shareBean.setPath(DownloadController.getPathByUrl(sNdr.url));

                // The first listener syncs the item to the cloud and the second downloads it.
                ShareDialogHelper.showShareDialog(getActivity(), shareBean, false, true, true, true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 出库
                                // The presenter is chosen by the clicked item's resource type, not
                                // by the current tab.
                                if (ndrResourceType == NdrResourceType.COURSEWARES) {
                                    mCourseSyncCloudPresenter.syncOnlineCoursewareToCloud(sNdr.id,
                                            sNdr.title, sNdr.size, sNdr.pageNum, CourseUtil.getPptTagName(sNdr.flagHot), 0, null);
                                }else if (ndrResourceType == NdrResourceType.LESSONPLANS) {
                                    mLessonPlansSyncCloudPresenter.syncOnlineLessonPlansToCloud(sNdr.id,
                                            sNdr.title, sNdr.size, sNdr.pageNum, CourseUtil.getPptTagName(sNdr.flagHot), 0, null);
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {// 下载
                                // 该方法会根据当前网络情况自动判断是否需要提示
                                DownloadController.downloadWithNotice(getActivity(), sNdr.url, false,
                                        new DownloadController.Callback() {
                                            @Override
                                            public void confirm() {
                                                // Only a task id other than -1 is reported to
                                                // analytics as a started download.
                                                int taskId = DownloadController.download(sNdr, false);
                                                if (taskId != -1) {
                                                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper()
                                                            .eventDownloadResourceItemStart(taskId, sNdr);
                                                }
                                            }
                                        });
                            }
                        });

                // 数据分析
                DataAnalysisHelper.getInstance().eventMoreClickOfList();
            }
        }

    }

    /*************** 出库事件*************************************/

    private class SyncCloudView implements ISyncCloudContract.IView {
        /**
         * Each callback returns early when the fragment has no activity or the activity is
         * finishing, so no toast or dialog is shown on a screen that is going away.
         */
        public Activity getActivity() {
            return ResourceLibCourseWareFragment.this.getActivity();
        }

        @Override
        public void startBtnAnim(AnimationDrawable animDrawable, int tag) {

        }

        @Override
        public void onSyncSuccess(String rsMsg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_success));
        }

        @Override
        public void onSyncFailed(String errorMsg, String rsMsg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // An empty error message falls back to the generic failure text. Otherwise the given
            // message is shown as is.
            if (TextUtils.isEmpty(errorMsg)) {
                ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_failed));
            } else {
                ToastHelper.showShortToast(getActivity(), errorMsg);
            }
        }

        @Override
        public void onNetworkError(String rsMsg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            ToastHelper.showShortToast(getActivity(), R.string.courseware_no_network_tip1);
        }

        @Override
        public void showSyncingToast() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_syncing_file));
        }

        @Override
        public void startLoginActivity() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Sync callbacks that need a logged-in user show a login prompt dialog rather than
            // opening a screen directly.
            DialogUtil.showLoginTipDialog(getActivity());
        }

    }

    /*************** 活动回调*************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从其他页面返回时，需要刷新界面，以更新下载等状态
        if (requestCode == 243 || requestCode == 244) {
            if (mCourseWareAdapter != null) {
                mCourseWareAdapter.notifyDataSetChanged();
            }
            if (mLessonPlanAdapter != null) {
                mLessonPlanAdapter.notifyDataSetChanged();
            }
        }
    }

    /*************** Event事件***********************************/

    /**
     * 网络状态监听
     *
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChangeEvent event) {
        if (WifiConditionUtils.isNetAvailable(getContext())) {
            showLoadingLayout();
            requestAllData();
        } else {
            showNetworkErrorLayout();
        }
    }

    /**
     * 文件下载事件
     *
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FileDownloadEvent event) {
        if (event == null) {
            return;
        }
        // Only courseware and lesson-plan downloads are handled. Events for other resource types
        // are ignored.
        NdrResourceType ndrResourceType = NdrResourceType.parse(event.ndrResourceType);
        if (NdrResourceType.COURSEWARES == ndrResourceType || NdrResourceType.LESSONPLANS == ndrResourceType) {
            // 数据分析
            // 下载完成或下载失败的时候需要记录下来
            switch (event.eventType) {
            // Only completion and error are recorded for analytics. Progress events fall through
            // to the view update below.
            case completed:
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper()
                        .eventDownloadResourceItemComplete(getActivity(), event.taskId, "", event.savePath);
                break;
            case error:
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper()
                        .eventDownloadResourceItemFailure(getActivity(), event.taskId, "", event.savePath);
                break;
            default:
                break;
            }

            // 找到对应条目的ViewHolder，直接更新其下载状态
            int position = -1;
            RecyclerView.ViewHolder vh;
            if (NdrResourceType.COURSEWARES == ndrResourceType && mCourseWareAdapter != null) {
                // findViewHolderForAdapterPosition returns null when the item has no laid-out
                // view, and null fails the instanceof check. Off-screen items are left alone and
                // pick up their state when rebound on a later refresh.
                position = mCourseWareAdapter.getItemPosition(event.resourceId);
                vh = mCourseWareRecyclerView.findViewHolderForAdapterPosition(position);
                if (vh instanceof ResourceLibCourseWareAdapter.ItemHolder) {
                    ResourceLibCourseWareAdapter.ItemHolder ivh = (ResourceLibCourseWareAdapter.ItemHolder) vh;
                    // Three states: completed shows the downloaded mark, error hides both mark and
                    // bar, and anything else shows the bar at event.progress.
                    if (event.eventType == FileDownloadEvent.EventType.completed) {
                        ivh.ivDownloaded.setVisibility(View.VISIBLE);
                        ivh.pbDownloadProgress.setVisibility(View.GONE);
                    } else if (event.eventType == FileDownloadEvent.EventType.error) {
                        ivh.ivDownloaded.setVisibility(View.GONE);
                        ivh.pbDownloadProgress.setVisibility(View.GONE);
                    } else {
                        ivh.ivDownloaded.setVisibility(View.GONE);
                        ivh.pbDownloadProgress.setVisibility(View.VISIBLE);
                        ivh.pbDownloadProgress.setProgress(event.progress);
                    }
                }
            }
            // Same direct view update for the lesson-plan list.
            if (NdrResourceType.LESSONPLANS == ndrResourceType && mLessonPlanAdapter != null) {
                position = mLessonPlanAdapter.getItemPosition(event.resourceId);
                vh = mLessonPlanRecyclerView.findViewHolderForAdapterPosition(position);
                if (vh instanceof ResourceLibCourseWareAdapter.ItemHolder) {
                    ResourceLibCourseWareAdapter.ItemHolder ivh = (ResourceLibCourseWareAdapter.ItemHolder) vh;
                    if (event.eventType == FileDownloadEvent.EventType.completed) {
                        ivh.ivDownloaded.setVisibility(View.VISIBLE);
                        ivh.pbDownloadProgress.setVisibility(View.GONE);
                    } else if (event.eventType == FileDownloadEvent.EventType.error) {
                        ivh.ivDownloaded.setVisibility(View.GONE);
                        ivh.pbDownloadProgress.setVisibility(View.GONE);
                    } else {
                        ivh.ivDownloaded.setVisibility(View.GONE);
                        ivh.pbDownloadProgress.setVisibility(View.VISIBLE);
                        ivh.pbDownloadProgress.setProgress(event.progress);
                    }
                }
            }
        }
    }

    /**
     * 刷新课件列表事件
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoursewareRefreshEvent event) {
        // Only redraws the lists from their current data. No request is made.
        if (mCourseWareAdapter != null) {
            mCourseWareAdapter.notifyDataSetChanged();
        }
        if (mLessonPlanAdapter != null) {
            mLessonPlanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换章节之后的通知
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterChangeEvent event) {
        // Events without a chapter are ignored. Otherwise both lists are refetched, and
        // requestAllData reads the chapter id from the fragment rather than from the event.
        if (event == null || event.lcmsChapter == null) {
            Log.e(TAG, "收到章节切换事件，但是章节数据为空！");
            return;
        }
        Log.d(TAG, "收到章节切换事件：" + event.lcmsChapter.getTitle());
        requestAllData();
    }

    /**
     * 搜索资源之后的通知
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchResourceEvent event) {
        String keyword = getSearchKeyword();
        // The keyword is read from the fragment, not from the event. Pages without search, or with
        // an empty keyword, ignore the event.
        if (!isSearchPage() || TextUtils.isEmpty(keyword)) {
            Log.e(TAG, "收到搜索资源事件，但是本页面不支持搜索或关键字为空，不响应！");
            return;
        }
        Log.d(TAG, "收到搜索资源事件，准备搜索关键字为【" + keyword + "】的多媒体资源！");
        requestAllData();
    }
}
