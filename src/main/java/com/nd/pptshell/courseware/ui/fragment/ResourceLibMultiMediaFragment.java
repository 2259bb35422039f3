/*
 * Shows a library of online pictures, videos and audio in three sub-tabs, each with its own
 * load-more list, adapter and cloud-sync presenter. Each list fills page by page: a request uses
 * its adapter's current item count as the offset, runs on an IO thread, and on the main thread
 * either replaces or appends the adapter data, updates that tab's count and, if that tab is
 * showing, reruns switchTabPage to choose between the content, empty and network-error layouts.
 * requestAllData resets all three lists and sends the three requests together; initData and the
 * network, chapter and search events call it. Tapping an item opens a preview after a traffic
 * notice, and the "more" action opens a share dialog whose callbacks sync the item to the cloud or
 * download it. initView must run before any request, because the requests use the adapters and
 * recycler views it creates.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody2;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.dao.impl.NdrResourceDao;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.activity.MediaPreviewActivity;
import com.nd.pptshell.courseware.ui.activity.PicturePreviewActivity;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibAudioAdapter;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibBaseAdapter;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibPictureAdapter;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibVideoAdapter;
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ClassName: 多媒体资源库<p>
 * Description: 图片,视频,音频
 */
public class ResourceLibMultiMediaFragment extends ResourceLibBaseFragment {
    private static final String TAG = "ResourceLibMultiMediaFragment";

    /**
     * Sub-tab indices. switchTabPage, syncCacheOnlineResourceToCloud and the request callbacks
     * compare mCurrentTabIndex against these, so they must match the order of the titles given to
     * setTitles: picture, video, audio.
     */
    public static final int SUB_TAB_PICTURE = 0;
    public static final int SUB_TAB_VIDEO = 1;
    public static final int SUB_TAB_AUDIO = 2;

    /**
     * Created on first use by getNdrResourceDao and then shared by all three list requests.
     */
    private NdrResourceDao mNdrResourceDao;
    /**
     * One presenter per media type, each with its own SyncCloudView. The share dialog picks one by
     * the item's type, and syncCacheOnlineResourceToCloud picks one by the current tab. All three
     * stay null until initView calls initSyncCloudPresenter.
     */
    private SyncCloudPresenter mPictureSyncCloudPresenter;
    private SyncCloudPresenter mVideoSyncCloudPresenter;
    private SyncCloudPresenter mAudioSyncCloudPresenter;

    private ResourceLibSubtypeTabView mSubtypeTabView;
    private LoadMoreRecyclerView mPictureRecyclerView;
    private ResourceLibPictureAdapter mPictureAdapter;
    private LoadMoreRecyclerView mVideoRecyclerView;
    private ResourceLibVideoAdapter mVideoAdapter;
    private LoadMoreRecyclerView mAudioRecyclerView;
    private ResourceLibAudioAdapter mAudioAdapter;

    /**
     * Index of the sub-tab on screen. A request callback redraws the page only when its own type
     * matches this value.
     */
    private int mCurrentTabIndex = SUB_TAB_PICTURE;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_lib_multimedia;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the tab bar and the three lists. Each list's load-more listener calls the request for
     * its type, and that request reads the adapter size as the next offset. The adapters therefore
     * have to be attached here before any request runs. The method ends by creating the sync
     * presenters.
     */
    @Override
    protected void initView() {
        mSubtypeTabView = (ResourceLibSubtypeTabView) findViewById(R.id.tab_secondary);
        mSubtypeTabView.setOnTabChangeListener(new ResourceLibSubtypeTabView.OnTabChangeListener() {
            @Override
            public void onTabSelectChange(int tabIndex) {
                switchTabPage(tabIndex);
            }
        });
        mSubtypeTabView.setTitles(getString(R.string.image), getString(R.string.global_video), getString(R.string.audio));
        // Takes the starting index from the tab view rather than assuming the picture tab, so the
        // field matches the tab the bar highlights.
        mCurrentTabIndex = mSubtypeTabView.getCurrentTabIndex();

        // 图片资源
        mPictureRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_picture);
        // Pictures use a vertical two-column staggered grid. GAP_HANDLING_NONE stops the layout
        // manager from moving items between columns to close gaps while scrolling.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPictureRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mPictureRecyclerView.setLoadMoreEnable(true);
        mPictureRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPictureListData();
            }
        });
        // Each adapter starts empty. Its item count is the paging offset, so the first request
        // asks from offset 0.
        mPictureAdapter = new ResourceLibPictureAdapter(getActivity(), NdrResourceType.ASSETS_PICTURE, new ArrayList<SimpleNdrResource>());
        // Each adapter gets its own listener instance of one shared class, which branches on the
        // resource type the adapter passes back.
        mPictureAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mPictureRecyclerView.setAdapter(mPictureAdapter);
        mPictureRecyclerView.setNestedScrollingEnabled(true);

        // 视频资源
        mVideoRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_video);
        // Videos are shown as a single-column vertical list.
        RecyclerView.LayoutManager videoLayoutManager = new LinearLayoutManager(getActivity());
        mVideoRecyclerView.setLayoutManager(videoLayoutManager);
        mVideoRecyclerView.setLoadMoreEnable(true);
        mVideoRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestVideoListData();
            }
        });
        mVideoAdapter = new ResourceLibVideoAdapter(getActivity(), NdrResourceType.ASSERTS_VIDEO, new ArrayList<SimpleNdrResource>());
        mVideoAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mVideoRecyclerView.setAdapter(mVideoAdapter);
        mVideoRecyclerView.setNestedScrollingEnabled(true);

        // 音频资源
        mAudioRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_audio);
        // Audio also uses a single-column vertical list; its load-more listener fetches the next
        // audio page.
        RecyclerView.LayoutManager audioLayoutManager = new LinearLayoutManager(getActivity());
        mAudioRecyclerView.setLayoutManager(audioLayoutManager);
        mAudioRecyclerView.setLoadMoreEnable(true);
        mAudioRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestAudioListData();
            }
        });
        mAudioAdapter = new ResourceLibAudioAdapter(getActivity(), NdrResourceType.ASSETS_AUDIO, new ArrayList<SimpleNdrResource>());
        mAudioAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mAudioRecyclerView.setAdapter(mAudioAdapter);
        mAudioRecyclerView.setNestedScrollingEnabled(true);

        initSyncCloudPresenter();
    }

    /**
     * A non-search page loads at once. A search page loads only after it has a keyword. For
     * example, a search page with an empty keyword fails the condition, and its lists stay empty
     * until a SearchResourceEvent arrives with a keyword set.
     */
    @Override
    protected void initData() {
        if (!isSearchPage() || !TextUtils.isEmpty(getSearchKeyword())) {
            showLoadingLayout();
            // When offline, requestAllData replaces this loading layout with the network-error
            // layout and sends no requests.
            requestAllData();
        }
    }

    /**
     * Gives each presenter its own SyncCloudView. All views report back to this fragment's
     * activity.
     */
    private void initSyncCloudPresenter() {
        mPictureSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView());
        mVideoSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView());
        mAudioSyncCloudPresenter = new SyncCloudPresenter(new SyncCloudView());
    }

    /**
     * Stores and highlights the tab, then shows only that tab's list, or the empty layout if its
     * adapter has no items. It returns early if the root view is not yet built. When offline, only
     * the network-error layout is shown and list visibility is left unchanged, although the index
     * is still updated. The request callbacks also call this method, so the sub-tab click event is
     * recorded again each time a page loads for the visible tab.
     */
    @Override
    public void switchTabPage(int tabIndex) {
        if (mRootView == null) {
            return;
        }

        mCurrentTabIndex = tabIndex;
        mSubtypeTabView.setCurrentTabIndex(mCurrentTabIndex);
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            showNetworkErrorLayout();
        } else {
            switch (mCurrentTabIndex) {
                case SUB_TAB_PICTURE:
                    mVideoRecyclerView.setVisibility(View.GONE);
                    mAudioRecyclerView.setVisibility(View.GONE);
                    // An adapter with zero items hides its list and shows the shared empty layout
                    // instead.
                    if (mPictureAdapter != null && mPictureAdapter.getItemCount() > 0) {
                        showContentLayout();
                        mPictureRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mPictureRecyclerView.setVisibility(View.GONE);
                        showEmptyLayout();
                    }
                    // Records a sub-tab event tagged with the picture type value.
                    ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_SUBTAB, NdrResourceType.ASSETS_PICTURE.getValue(), "", "");
                    break;
                case SUB_TAB_VIDEO:
                    mPictureRecyclerView.setVisibility(View.GONE);
                    mAudioRecyclerView.setVisibility(View.GONE);
                    if (mVideoAdapter != null && mVideoAdapter.getItemCount() > 0) {
                        showContentLayout();
                        mVideoRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mVideoRecyclerView.setVisibility(View.GONE);
                        showEmptyLayout();
                    }
                    ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_SUBTAB, NdrResourceType.ASSERTS_VIDEO.getValue(), "", "");
                    break;
                case SUB_TAB_AUDIO:
                    mPictureRecyclerView.setVisibility(View.GONE);
                    mVideoRecyclerView.setVisibility(View.GONE);
                    if (mAudioAdapter != null && mAudioAdapter.getItemCount() > 0) {
                        showContentLayout();
                        mAudioRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mAudioRecyclerView.setVisibility(View.GONE);
                        showEmptyLayout();
                    }
                    ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_SUBTAB, NdrResourceType.ASSETS_AUDIO.getValue(), "", "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the presenter of the visible tab syncs. An index outside 0 to 2 does nothing.
     */
    @Override
    public void syncCacheOnlineResourceToCloud() {
        if (mCurrentTabIndex == SUB_TAB_PICTURE) {
            mPictureSyncCloudPresenter.syncOnlineAssetsToCloud();
        } else if (mCurrentTabIndex == SUB_TAB_VIDEO) {
            mVideoSyncCloudPresenter.syncOnlineAssetsToCloud();
        } else if (mCurrentTabIndex == SUB_TAB_AUDIO) {
            mAudioSyncCloudPresenter.syncOnlineAssetsToCloud();
        }
    }

    /**
     * Creates the DAO on first call and returns the same instance afterwards.
     */
    private NdrResourceDao getNdrResourceDao() {
        if (mNdrResourceDao == null) {
            mNdrResourceDao = new NdrResourceDao();
        }
        return mNdrResourceDao;
    }

    /**
     * When offline, shows the network-error layout and resets nothing. Otherwise it clears each
     * list's load-more state and each adapter, then sends all three requests without waiting
     * between them. The reset must come first. Each offset is the adapter's item count, so without
     * it a reload would ask for the page after the old items and then, not being a load-more,
     * replace the list with that later page.
     */
    public void requestAllData() {
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            showNetworkErrorLayout();
        } else {
            mPictureRecyclerView.reset();
            if (mPictureAdapter != null) {
                mPictureAdapter.reset();
            }
            mVideoRecyclerView.reset();
            if (mVideoAdapter != null) {
                mVideoAdapter.reset();
            }
            mAudioRecyclerView.reset();
            if (mAudioAdapter != null) {
                mAudioAdapter.reset();
            }
            showLoadingLayout();
            requestPictureListData();
            requestVideoListData();
            requestAudioListData();
        }
    }

    /**
     * Asks for the next page of up to 20 pictures, starting at the number of items already shown.
     * The query also carries the search keyword, language and chapter path. For example, after two
     * full pages the adapter holds 40 items, so the request sends offset 40 and limit 20 to fetch
     * the third page.
     */
    private void requestPictureListData() {
        NdrRequestBody2 request = new NdrRequestBody2();
        request.resourceTypeCodes = NdrResourceType.ASSETS_PICTURE.getValue();
        // The offset comes from the adapter rather than a stored counter. Clearing the adapter
        // therefore restarts paging at 0.
        request.offset = mPictureAdapter.getItemCount();
        request.limit = 20;
        request.words = getSearchKeyword();
        request.language = getLanguage();
        request.include = "TI,TAG,CP,REL";
        request.chapterPaths = getChapterPath();
        request.tagsExclude = "CF0002000000";
        // Sorts results in descending order of the long value stored under the ppt_sort key.
        request.orderBy = "resource_container.cp_long.value desc join(resource_container.cp_long.key eq 'ppt_sort')";
        // The query runs on the IO scheduler. The callbacks are moved to the main thread because
        // they change views and adapters.
        getNdrResourceDao().getNdrResource2("0", request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NdrResource.NdrResourceList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "requestPictureListData error：\n" + e.getMessage());
                        // On failure the loading layout is hidden and load-more ends. The list,
                        // the tab count and the visible page stay as they were.
                        hideLoadingLayout();
                        mPictureRecyclerView.setLoadMoreComplete();
                    }

                    @Override
                    public void onNext(NdrResource.NdrResourceList ndrResourceList) {
                        // The loading layout is hidden as soon as this list answers, even though
                        // the other two requests may still be pending.
                        hideLoadingLayout();
                        if (ndrResourceList != null && ndrResourceList.getItems() != null) {
                            List<NdrResource> list = ndrResourceList.getItems();
                            if (!CollectionUtils.isEmpty(list)) {
                                // isLoadingMore tells a scroll-triggered page, which is appended,
                                // from a fresh load after reset, which replaces the adapter
                                // contents.
                                if (mPictureRecyclerView.isLoadingMore()) {
                                    List<SimpleNdrResource> sList = ResourceLibraryUtils.getSimpleNdrResources(ndrResourceList.getItems(), NdrResourceType.ASSETS_PICTURE);
                                    mPictureAdapter.appendData(sList);
                                    mPictureRecyclerView.setLoadMoreComplete();
                                } else {
                                    List<SimpleNdrResource> sList = ResourceLibraryUtils.getSimpleNdrResources(list, NdrResourceType.ASSETS_PICTURE);
                                    mPictureAdapter.refreshData(sList);
                                }
                                // A page shorter than the limit of 20 ends paging. For example,
                                // with 37 pictures the first page returns 20 and the second
                                // returns 17, so load-more stops. With exactly 40, the third
                                // request comes back empty and the else branch below stops it
                                // instead.
                                if (list.size() < 20) {
                                    mPictureRecyclerView.setNoMore(true);
                                }
                                // The tab badge shows the server's total count, not the number of
                                // items loaded so far.
                                mSubtypeTabView.updateResourceNumber(SUB_TAB_PICTURE, ndrResourceList.getCount());
                            } else {
                                // An empty page after earlier pages only ends paging. An empty
                                // first page clears the adapter and sets the badge to 0.
                                if (mPictureAdapter.getItemCount() > 0) {
                                    mPictureRecyclerView.setNoMore(true);
                                } else {
                                    mPictureAdapter.reset();
                                    mSubtypeTabView.updateResourceNumber(SUB_TAB_PICTURE, 0);
                                }
                            }
                        } else {
                            // A missing list or item collection is reported to the tab view as -1,
                            // unlike the 0 used for an empty result.
                            mSubtypeTabView.updateResourceNumber(SUB_TAB_PICTURE, -1);
                        }
                        // The page is redrawn only when the picture tab is showing, so a
                        // background type finishing cannot replace the visible tab's layout.
                        if (mCurrentTabIndex == SUB_TAB_PICTURE) {
                            switchTabPage(mCurrentTabIndex);
                        }
                    }
                });
    }

    /**
     * Same paging flow as requestPictureListData, for videos: offset from the adapter size, limit
     * 20, same filters and order.
     */
    private void requestVideoListData() {
        NdrRequestBody2 request = new NdrRequestBody2();
        request.resourceTypeCodes = NdrResourceType.ASSERTS_VIDEO.getValue();
        // Offset 0 after requestAllData resets the video adapter; otherwise it is the number of
        // videos already shown.
        request.offset = mVideoAdapter.getItemCount();
        request.limit = 20;
        request.words = getSearchKeyword();
        request.language = getLanguage();
        request.include = "TI,TAG,CP,REL";
        request.chapterPaths = getChapterPath();
        request.tagsExclude = "CF0002000000";
        request.orderBy = "resource_container.cp_long.value desc join(resource_container.cp_long.key eq 'ppt_sort')";
        getNdrResourceDao().getNdrResource2("0", request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NdrResource.NdrResourceList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, loading stops and load-more ends. The video list, count and
                        // visible page stay as they were.
                        hideLoadingLayout();
                        mVideoRecyclerView.setLoadMoreComplete();
                        Log.e(TAG, "requestVideoListData error：\n" + e.getMessage());
                    }

                    @Override
                    public void onNext(NdrResource.NdrResourceList ndrResourceList) {
                        // Hides the loading layout for all tabs even if the picture or audio
                        // request is still running.
                        hideLoadingLayout();
                        if (ndrResourceList != null && ndrResourceList.getItems() != null) {
                            List<NdrResource> list = ndrResourceList.getItems();
                            if (!CollectionUtils.isEmpty(list)) {
                                // Appends when the user scrolled to load more, and replaces the
                                // contents after a reset.
                                if (mVideoRecyclerView.isLoadingMore()) {
                                    List<SimpleNdrResource> sList = ResourceLibraryUtils.getSimpleNdrResources(ndrResourceList.getItems(), NdrResourceType.ASSERTS_VIDEO);
                                    mVideoAdapter.appendData(sList);
                                    mVideoRecyclerView.setLoadMoreComplete();
                                } else {
                                    List<SimpleNdrResource> sList = ResourceLibraryUtils.getSimpleNdrResources(list, NdrResourceType.ASSERTS_VIDEO);
                                    mVideoAdapter.refreshData(sList);
                                }
                                // Fewer than 20 videos means the last page has arrived. For
                                // example, 5 results on the first page end paging at once.
                                if (list.size() < 20) {
                                    mVideoRecyclerView.setNoMore(true);
                                }
                                mSubtypeTabView.updateResourceNumber(SUB_TAB_VIDEO, ndrResourceList.getCount());
                            } else {
                                // An empty page after earlier videos only ends paging. With no
                                // videos at all, the adapter is cleared and the badge shows 0.
                                if (mVideoAdapter.getItemCount() > 0) {
                                    mVideoRecyclerView.setNoMore(true);
                                } else {
                                    mVideoAdapter.reset();
                                    mSubtypeTabView.updateResourceNumber(SUB_TAB_VIDEO, 0);
                                }
                            }
                        } else {
                            // A response without a list reports -1 for the video count.
                            mSubtypeTabView.updateResourceNumber(SUB_TAB_VIDEO, -1);
                        }
                        // Only refreshes the page when the video tab is the one on screen.
                        if (mCurrentTabIndex == SUB_TAB_VIDEO) {
                            switchTabPage(mCurrentTabIndex);
                        }
                    }
                });
    }

    /**
     * Same paging flow as the picture and video requests, for audio items.
     */
    private void requestAudioListData() {
        NdrRequestBody2 request = new NdrRequestBody2();
        request.resourceTypeCodes = NdrResourceType.ASSETS_AUDIO.getValue();
        // Offset equals the audio items already loaded, so a reset adapter starts again from 0.
        request.offset = mAudioAdapter.getItemCount();
        request.limit = 20;
        request.words = getSearchKeyword();
        request.language = getLanguage();
        request.include = "TI,TAG,CP,REL";
        request.chapterPaths = getChapterPath();
        request.tagsExclude = "CF0002000000";
        request.orderBy = "resource_container.cp_long.value desc join(resource_container.cp_long.key eq 'ppt_sort')";
        getNdrResourceDao().getNdrResource2("0", request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NdrResource.NdrResourceList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed audio request hides loading and ends load-more, leaving the
                        // list and its count unchanged.
                        hideLoadingLayout();
                        mAudioRecyclerView.setLoadMoreComplete();
                        Log.e(TAG, "requestAudioListData error：\n" + e.getMessage());
                    }

                    @Override
                    public void onNext(NdrResource.NdrResourceList ndrResourceList) {
                        // Any response, even an empty one, removes the loading layout.
                        hideLoadingLayout();
                        if (ndrResourceList != null && ndrResourceList.getItems() != null) {
                            List<NdrResource> list = ndrResourceList.getItems();
                            if (!CollectionUtils.isEmpty(list)) {
                                // Appends for a scroll-triggered load and replaces after a reset.
                                if (mAudioRecyclerView.isLoadingMore()) {
                                    List<SimpleNdrResource> sList = ResourceLibraryUtils.getSimpleNdrResources(ndrResourceList.getItems(), NdrResourceType.ASSETS_AUDIO);
                                    mAudioAdapter.appendData(sList);
                                    mAudioRecyclerView.setLoadMoreComplete();
                                } else {
                                    List<SimpleNdrResource> sList = ResourceLibraryUtils.getSimpleNdrResources(list, NdrResourceType.ASSETS_AUDIO);
                                    mAudioAdapter.refreshData(sList);
                                }
                                // A short page below the limit of 20 marks the audio list as fully
                                // loaded.
                                if (list.size() < 20) {
                                    mAudioRecyclerView.setNoMore(true);
                                }
                                mSubtypeTabView.updateResourceNumber(SUB_TAB_AUDIO, ndrResourceList.getCount());
                            } else {
                                // Empty result: ends paging if audio items exist, otherwise clears
                                // the list and sets the badge to 0.
                                if (mAudioAdapter.getItemCount() > 0) {
                                    mAudioRecyclerView.setNoMore(true);
                                } else {
                                    mAudioAdapter.reset();
                                    mSubtypeTabView.updateResourceNumber(SUB_TAB_AUDIO, 0);
                                }
                            }
                        } else {
                            // A missing list or item collection reports -1 for the audio count.
                            mSubtypeTabView.updateResourceNumber(SUB_TAB_AUDIO, -1);
                        }
                        // Redraws only if the audio tab is visible, so other tabs keep their
                        // layout.
                        if (mCurrentTabIndex == SUB_TAB_AUDIO) {
                            switchTabPage(mCurrentTabIndex);
                        }
                    }
                });
    }

    /**
     * On return with either request code, redraws all three lists from their current data without
     * fetching again. Other request codes are only passed to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从预览页面返回后刷新列表
        if (requestCode == 243 || requestCode == 244) {
            if (mPictureAdapter != null) {
                mPictureAdapter.notifyDataSetChanged();
            }
            if (mVideoAdapter != null) {
                mVideoAdapter.notifyDataSetChanged();
            }
            if (mAudioAdapter != null) {
                mAudioAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Being sticky, this also receives the last posted network event when the fragment subscribes,
     * so it can run right after registration. It ignores the event's contents and checks
     * connectivity again itself. Every event received while online triggers a full reload of all
     * three lists from offset 0.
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
     * Handles only picture, video and audio downloads; events for any other resource type are
     * ignored. It records completion or failure in analytics, then passes the event to the adapter
     * for the matching type so that item can show its progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        if (event == null) {
            return;
        }
        // The event carries the type as a raw value. parse turns it into the enum, and the
        // identity checks below compare against that result.
        NdrResourceType ndrResourceType = NdrResourceType.parse(event.ndrResourceType);
        if (NdrResourceType.ASSETS_PICTURE == ndrResourceType || NdrResourceType.ASSERTS_VIDEO == ndrResourceType || NdrResourceType.ASSETS_AUDIO == ndrResourceType) {
            // Only the completed and error states are recorded. Every other state only updates
            // progress below.
            switch (event.eventType) {
                case completed:
                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDownloadResourceItemComplete(getActivity(), event.taskId, "", event.savePath);
                    break;
                case error:
                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDownloadResourceItemFailure(getActivity(), event.taskId, "", event.savePath);
                    break;
                default:
                    break;
            }
            if (NdrResourceType.ASSETS_PICTURE == ndrResourceType) {
                if (mPictureAdapter != null) {
                    mPictureAdapter.updateDownloadProgress(event);
                }
            }
            if (NdrResourceType.ASSERTS_VIDEO == ndrResourceType) {
                if (mVideoAdapter != null) {
                    mVideoAdapter.updateDownloadProgress(event);
                }
            }
            if (NdrResourceType.ASSETS_AUDIO == ndrResourceType) {
                if (mAudioAdapter != null) {
                    mAudioAdapter.updateDownloadProgress(event);
                }
            }
        }
    }

    /**
     * Redraws all three lists from their current data without fetching again. The event's contents
     * are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoursewareRefreshEvent event) {
        if (mPictureAdapter != null) {
            mPictureAdapter.notifyDataSetChanged();
        }
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
        if (mAudioAdapter != null) {
            mAudioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A valid chapter change reloads all three lists, and the new requests pick up the chapter
     * path through getChapterPath. A null event or chapter is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterChangeEvent event) {
        if (event == null || event.lcmsChapter == null) {
            Log.e(TAG, "收到章节切换事件，但是章节数据为空！");
        } else {
            Log.d(TAG, "收到章节切换事件：" + event.lcmsChapter.getTitle());
            requestAllData();
        }
    }

    /**
     * The keyword is read from getSearchKeyword, not from the event. Only a search page with a
     * non-empty keyword reloads; anything else is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchResourceEvent event) {
        String keyword = getSearchKeyword();
        if (isSearchPage() && !TextUtils.isEmpty(keyword)) {
            Log.d(TAG, "收到搜索资源事件，准备搜索关键字为【" + keyword + "】的多媒体资源！");
            requestAllData();
        } else {
            Log.e(TAG, "收到搜索资源事件，但是本页面不支持搜索或关键字为空，不响应！");
        }
    }

    /**
     * One listener class shared by all three adapters. Each handler branches on the type passed in
     * by the adapter, so one instance behaves correctly for any list.
     */
    private class OnResourceItemClickListener implements ResourceLibBaseAdapter.OnItemClickListener<SimpleNdrResource> {

        @Override
        public void onClickItem(View view, final NdrResourceType ndrResourceType, final SimpleNdrResource sNdr) {
            // The click is handled only when ClickResponseHelper.onClick() returns true; otherwise
            // nothing happens.
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                // The preview opens only inside the confirm callback of the traffic notice, whose
                // message names the multimedia category. A null item opens nothing and records
                // nothing.
                DownloadController.previewWidthNotice(getContext(), new DownloadController.Callback() {
                    @Override
                    public void confirm() {
                        if (sNdr != null) {
                            if (ndrResourceType == NdrResourceType.ASSETS_PICTURE) {
                                // Pictures open the picture previewer. Video and audio both use
                                // MediaPreviewActivity.
                                PicturePreviewActivity.start(getActivity(), sNdr);
                            } else if (ndrResourceType == NdrResourceType.ASSERTS_VIDEO) {
                                MediaPreviewActivity.start(getActivity(), sNdr);
                            } else if (ndrResourceType == NdrResourceType.ASSETS_AUDIO) {
                                MediaPreviewActivity.start(getActivity(), sNdr);
                            }
                            // The preview event is recorded with a fixed extra value of "1".
                            // Search pages also record a search-item click for the same item.
                            ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_PREVIEW, sNdr.type, sNdr.id, "1");
                            if (isSearchPage()) {
                                ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_SEARCH_ITEM_CLICK, sNdr.type, sNdr.id, "");
                            }
                        }
                    }
                }, getString(R.string.resource_preview_traffic_tips, getString(R.string.resource_category_multimedia)));
            }
        }

        /**
         * Builds a ShareBean from the item and opens the share dialog, then records the more-click
         * event. The thumbnail and placeholder depend on the type. A null item, or a click
         * rejected by ClickResponseHelper, does nothing.
         */
        @Override
        public void onClickMore(View view, final NdrResourceType ndrResourceType, final SimpleNdrResource sNdr) {
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                if (sNdr != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(sNdr.id);
                    shareBean.setTitle(sNdr.title);
                    // The resource type value and the item's url are stored on the bean so the
                    // share dialog receives them with the item.
                    shareBean.setResType(ndrResourceType.getValue());
                    shareBean.setPath(sNdr.url);
                    if (ndrResourceType == NdrResourceType.ASSETS_PICTURE) {
                        // Pictures and videos use the item's previewUrl as the thumbnail.
                        shareBean.setThumbUrl(sNdr.previewUrl);
                        shareBean.setPlaceHolder(R.drawable.ic_resource_lib_default_picture);
                    } else if (ndrResourceType == NdrResourceType.ASSERTS_VIDEO) {
                        shareBean.setThumbUrl(sNdr.previewUrl);
                        shareBean.setPlaceHolder(R.drawable.ic_resource_lib_default_video);
                    } else if (ndrResourceType == NdrResourceType.ASSETS_AUDIO) {
                        // Audio items use a fixed icon address as the thumbnail instead of
                        // sNdr.previewUrl.
                        shareBean.setThumbUrl("https://cdn.example/v0.1/static/mobile/config/icon/audio_icon.png");
                        shareBean.setPlaceHolder(R.drawable.ic_resource_lib_audio);
                    }
                    // The first listener syncs the item to the cloud through the presenter for its
                    // type. The second downloads it after the download notice is confirmed.
                    ShareDialogHelper.showShareDialog(getActivity(), shareBean, false, true, true,
                            true, false, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ndrResourceType == NdrResourceType.ASSETS_PICTURE) {
                                        // The hot flag is turned into a tag name by CourseUtil
                                        // before syncing, along with the item's id, title and
                                        // size.
                                        mPictureSyncCloudPresenter.syncOnlinePictureToCloud(sNdr.id, sNdr.title, sNdr.size, CourseUtil.getPptTagName(sNdr.flagHot), 0, null);
                                    } else if (ndrResourceType == NdrResourceType.ASSERTS_VIDEO) {
                                        mVideoSyncCloudPresenter.syncOnlineVideoToCloud(sNdr.id, sNdr.title, sNdr.size, CourseUtil.getPptTagName(sNdr.flagHot), 0, null);
                                    } else if (ndrResourceType == NdrResourceType.ASSETS_AUDIO) {
                                        mAudioSyncCloudPresenter.syncOnlineAudioToCloud(sNdr.id, sNdr.title, sNdr.size, CourseUtil.getPptTagName(sNdr.flagHot), 0, null);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // downloadWithNotice gets the item url, and
                                    // DownloadController.download runs only when the user
                                    // confirms.
                                    DownloadController.downloadWithNotice(getActivity(), sNdr.url, false, new DownloadController.Callback() {
                                        @Override
                                        public void confirm() {
                                            DownloadController.download(sNdr, false);
                                        }
                                    });
                                }
                            });
                    // Recorded once the share dialog has been requested, whichever action is later
                    // chosen.
                    ResourceLibraryDataHelper.onEventClick(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_ITEM_MORE, sNdr.type, sNdr.id, "");
                }
            }
        }
    }

    /**
     * Gives the presenters a way to show results on screen. getActivity() can return null once the
     * fragment is detached, so each callback checks that an activity exists and is not finishing
     * before showing anything.
     */
    private class SyncCloudView implements ISyncCloudContract.IView {

        /**
         * Returns the hosting activity of the outer fragment, so presenters and toasts use the
         * fragment's current activity.
         */
        public Activity getActivity() {
            return ResourceLibMultiMediaFragment.this.getActivity();
        }

        @Override
        public void onSyncSuccess(String rsMsg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_success));
            }
        }

        /**
         * Shows the presenter's errorMsg when one is given, otherwise a generic sync-failed
         * message.
         */
        @Override
        public void onSyncFailed(String errorMsg, String rsMsg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_sync_cloud_failed));
                } else {
                    ToastHelper.showShortToast(getActivity(), errorMsg);
                }
            }
        }

        /**
         * A network failure during sync shows the no-network tip string.
         */
        @Override
        public void onNetworkError(String rsMsg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastHelper.showShortToast(getActivity(), R.string.courseware_no_network_tip1);
            }
        }

        @Override
        public void showSyncingToast() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastHelper.showShortToast(getActivity(), getString(R.string.courseware_syncing_file));
            }
        }

        /**
         * When login is required, a login tip dialog is shown instead of starting an activity
         * directly.
         */
        @Override
        public void startLoginActivity() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogUtil.showLoginTipDialog(getActivity());
            }
        }

        /**
         * This screen has no animated sync button, so the animation request is ignored.
         */
        @Override
        public void startBtnAnim(AnimationDrawable animDrawable, int tag) {
        }
    }

}
