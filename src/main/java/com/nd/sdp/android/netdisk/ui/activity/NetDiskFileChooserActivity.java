/*
 * Shows the signed-in user's net-disk files for a category, pages more in as the list is scrolled,
 * and offers an entry to local documents instead. onCreate reads the intent extras, builds the
 * views and starts the first load. loadNetDiskData chains the cloud-init, file-list and detail
 * calls off the main thread and appends each page to the adapter. The scroll listener shares
 * offset, total and the footer state with the loader to decide when to request the next page, and
 * shows a pinned local-doc bar once the list header scrolls away. Choice and close events from
 * EventBus finish the screen.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.UserSpaceBean;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.Scope;
import com.nd.sdp.android.netdisk.enums.SortOrder;
import com.nd.sdp.android.netdisk.event.FileChooseFinishEvent;
import com.nd.sdp.android.netdisk.event.FileChooserCloseEvent;
import com.nd.sdp.android.netdisk.ui.adapter.NetDiskFileChooserAdapter;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;
import com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.nd.smartcan.accountclient.UCManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择课件Activity
 */
public class NetDiskFileChooserActivity extends BaseActivity {

    /**
     * Intent extra keys; the local-doc click listener forwards the same keys to
     * LocalDocListActivity.
     */
    public static final String FILE_TYPE = "file_type";
    public static final String IS_FILE_SELECTED_MODE = "is_file_selected_mode";
    public static final String AUTO_FINISH = "auto_finish";
    public static final String REQUEST_CODE = "choose_request_code";
    public static final String FILE_ITEM = "file_item";

    private TitleBar mTitleBar;

    private PullToRefreshSwipeMenuListView mListView;
    private View mLocalDocView;
    private Category mCategory;//选取的文件类型
    private NetDiskFileChooserAdapter mAdapter;
    private View mHeaderView;
    /**
     * Header's Y position, captured on a scroll after layout; 0 means not yet captured.
     */
    private float localDocLayoutY;
    private View mLoadingView;

    private View mFootView;
    private TextView mFootTextView;
    private ProgressBar mFootProgressBar;
    /**
     * Item count reported by the first page; while it is 0 the scroll listener never pages.
     */
    private int total;
    /**
     * Start index of the page most recently requested; raised by PAGE_SIZE before each append load
     * and rolled back if that load fails.
     */
    private int offset;
    /**
     * Sent as an "(offset,size)" range, e.g. "(80,80)" for the second page.
     */
    private static final int PAGE_SIZE = 80;
    private boolean isAutoFinish;
    private int requestCode;
    /**
     * Only the latest load is kept, so onDestroy can cancel it; each new load overwrites the
     * handle.
     */
    private Subscription mSubscription;

    /**
     * Auto-finish is always on here, and no REQUEST_CODE extra is set, so requestCode reads as 0
     * and close events must carry 0 to match.
     */
    public static void startActivityForResult(Activity activity, Category category,
                                              int requestCode) {
        Intent it = new Intent(activity, NetDiskFileChooserActivity.class);
        it.putExtra(FILE_TYPE, category);
        it.putExtra(AUTO_FINISH, true);
        activity.startActivityForResult(it, requestCode);
    }

    /**
     * No result callback; the caller's request code travels as an extra so close events can be
     * matched to this instance, and it is also handed to the adapter.
     */
    public static void startActivity(Activity activity, Category category,
                                     int requestCode, boolean isAutoFinish) {
        Intent it = new Intent(activity, NetDiskFileChooserActivity.class);
        it.putExtra(FILE_TYPE, category);
        it.putExtra(AUTO_FINISH, isAutoFinish);
        it.putExtra(REQUEST_CODE, requestCode);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen so choice and close events reach it; the
        // guard avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initView passes the request code from the extras to the adapter, and
        // initData uses views that initView creates.
        initExtraData();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels a load still in flight so its callbacks do not touch the views of a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    private void initExtraData() {
        // Null when no FILE_TYPE extra was passed; loadNetDiskData then sends an empty category
        // list.
        mCategory = (Category) getIntent().getSerializableExtra(FILE_TYPE);
        isAutoFinish = getIntent().getBooleanExtra(AUTO_FINISH, false);
        // Falls back to 0 when started through startActivityForResult.
        requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);
    }

    private void initView() {
        setContentView(R.layout.activity_net_disk_file_chooser);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.showInlineStatusBar(true);
        mTitleBar.showBackButton(true);
        mTitleBar.showLeftButton(true);
        mTitleBar.showRightButton(false);
        mTitleBar.setTitle(getString(R.string.file_transfer_choose_file));
        mTitleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_netdisk_list_listview);
        mAdapter = new NetDiskFileChooserAdapter(this);
        mAdapter.setRequestCode(requestCode);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ScrollListener());

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_net_disk_local_doc, null);
        // The header is list row 0 and scrolls with the list; its position drives the pinned bar.
        mListView.getRefreshableView().addHeaderView(mHeaderView);
        // Second local-doc entry in the activity layout, shown in place of the header once it
        // scrolls off, and as the only entry for a user who is not signed in.
        mLocalDocView = findViewById(R.id.cl_netdisk_main_local_doc2);
        mLocalDocView.setOnClickListener(mLocalDocClickListener);

        mHeaderView.setOnClickListener(mLocalDocClickListener);

        mLoadingView = findViewById(R.id.ll_netdisk_list_loadingview);

        // The footer is added once and kept hidden; while it is visible the scroll listener starts
        // no further loads.
        mFootView = LayoutInflater.from(this).inflate(R.layout.layout_net_disk_footview, null);
        mFootTextView = (TextView) mFootView.findViewById(R.id.tv_text);
        mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.pb_loading);
        mListView.getRefreshableView().addFooterView(mFootView);
        mFootView.setVisibility(View.GONE);

        // Pull-to-refresh is off; paging happens only from the scroll listener.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);



    }

    /**
     * Any state other than LOADING shows the completed text with the spinner hidden; in both cases
     * the footer becomes visible.
     */
    public void showFootView(NetDiskListFragment.FOOT_STATE state) {
        if (mFootView != null) {
            if (state.equals(NetDiskListFragment.FOOT_STATE.LOADING)) {
                mFootTextView.setText(R.string.courseware_loading);
                mFootProgressBar.setVisibility(View.VISIBLE);
            } else {
                mFootTextView.setText(R.string.courseware_complete);
                mFootProgressBar.setVisibility(View.GONE);
            }
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // A user id of 0 or less counts as not signed in: only the local-doc entry is shown and no
        // network load starts.
        if (UCManager.getInstance().getCurrentUserId() <= 0) {
            mLocalDocView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            loadNetDiskData(false);
        }

    }

    private void loadNetDiskData(final boolean isAppend) {
        final List<String> categorys = new ArrayList<>();
        if (mCategory != null) {
            // One Category expands to several category strings, all sent with the search.
            List<String> list = Arrays.asList(mCategory.getCategorysStringArray());
            categorys.addAll(list);
        }
        // Append loads rely on the footer spinner instead of the full-screen loading view.
        if (!isAppend) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        final INetDiskDao netDiskDao = NetDiskDaoFactory.getInstance().getNetDiskDao();
        // Initialises the personal cloud, lists files with an empty keyword sorted by last update
        // over the current offset range, then fetches details for that page. The work runs on an
        // io thread and results are delivered on the main thread.
        mSubscription = netDiskDao.initPersonalCloud()
                .flatMap(new Func1<UserSpaceBean, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(UserSpaceBean userSpaceBean) {
                        return netDiskDao.getFileListByKeyword("", SortOrder.LAST_UPDATE.getValue(),
                                String.format("(%1$d,%2$d)", offset, PAGE_SIZE),
                                categorys, Scope.ALL.getValue());
                    }
                })
                .flatMap(new Func1<EntityList<FileItem>, Observable<EntityList<FileItem>>>() {
                    @Override
                    public Observable<EntityList<FileItem>> call(EntityList<FileItem> entityList) {
                        return netDiskDao.getNetDiskDetail(entityList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EntityList<FileItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isAppend) {
                            // Rolls back the offset the scroll listener raised, so the next scroll
                            // retries the same page; e.g. a failed load at offset 80 returns
                            // offset to 0.
                            offset = offset - PAGE_SIZE;
                        }
                        mLoadingView.setVisibility(View.GONE);
                        // Hiding the footer lets the scroll listener's paging check pass again.
                        mFootView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(EntityList<FileItem> entityList) {
                        mLoadingView.setVisibility(View.GONE);
                        mFootView.setVisibility(View.GONE);

                        // Only the first page sets total; later pages keep that count.
                        if (!isAppend) {
                            if (entityList != null) {
                                total = entityList.total;
                            }
                        }
                        // Items are only appended, never cleared, so each load adds one page; a
                        // null or empty page leaves the list unchanged.
                        if (entityList != null && entityList.items != null
                                && entityList.items.size() > 0) {
                            mAdapter.appendData(entityList.items);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private View.OnClickListener mLocalDocClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When ClickResponseHelper returns false, the click opens nothing.
            if (ClickResponseHelper.getInstance(mContext).onClick()) {
                Intent it = new Intent(mContext, LocalDocListActivity.class);
                // Forwards the category, selection mode, auto-finish flag and request code, so the
                // local list runs under the same settings.
                it.putExtra(FILE_TYPE, mCategory);
                it.putExtra(IS_FILE_SELECTED_MODE, true);
                it.putExtra(AUTO_FINISH, isAutoFinish);
                it.putExtra(REQUEST_CODE, requestCode);
                startActivity(it);
            }
        }
    };

    /**
     * 文件选取完成事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileChooseFinishEvent event) {
        // With auto-finish off, the event is ignored and the screen stays open.
        if (this.isAutoFinish) {
            //这里不判断event中的页面和当前页面是否一致，只要需要自动退出，且事件类型为文件选取完成，则需要在该页面退出
            Intent it = new Intent();
            it.putExtra(FILE_ITEM, (Parcelable) event.fileItem);
            // The result reaches the caller only when started through startActivityForResult;
            // after startActivity no receiver gets it.
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileChooserCloseEvent event) {
        // Only the chooser started with the same request code closes; one started through
        // startActivityForResult matches only events that carry 0.
        if (event.requestCode == this.requestCode) {
            finish();
        }
    }

    /**
     * Records the last visible row so the next page loads when scrolling stops at the end, and
     * estimates the scroll offset to toggle the pinned local-doc bar.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        private int lastVisibleIndex;
        private int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ListAdapter lstAdapter = view.getAdapter();
            if (lstAdapter == null) {
                return;
            }
            // A page loads only when scrolling has stopped with the last row in view, no footer is
            // showing, the first page reported a non-zero total and the network is up. Once the
            // end footer shows, this check never passes again.
            if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == totalItemCount
                    && mFootView.getVisibility() == View.GONE && total != 0 &&
                    NetworkUtils.isNetConnected(mContext)) {
                int count = mAdapter.getCount();
                // E.g. with total 200 and 80 rows, offset goes from 0 to 80 and the second page is
                // requested; at 200 rows the end footer shows instead.
                if (count < total) {
                    showFootView(NetDiskListFragment.FOOT_STATE.LOADING);
                    offset = offset + PAGE_SIZE;
                    loadNetDiskData(true);
                } else if (count == total) {
                    showFootView(NetDiskListFragment.FOOT_STATE.COMPLETE);
                }
            }
        }

        /**
         * Height of each row seen as the first visible row, keyed by position and recorded only
         * once.
         */
        private Map<Integer, Integer> mItemHeights = new HashMap<Integer, Integer>();

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "onScroll totalItemCount : " + totalItemCount + " firstVisibleItem: " + firstVisibleItem);
            if (view == null || view.getChildAt(0) == null) {
                return;
            }
            Log.i(TAG, "onScroll first item top pos: " + view.getChildAt(0).getTop());
            // These positions come from the list itself, so they count the header and footer rows
            // too.
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
            this.totalItemCount = totalItemCount;
            View c = view.getChildAt(0);
            if (!mItemHeights.containsKey(firstVisibleItem)) {
                mItemHeights.put(firstVisibleItem, c.getHeight());
            }
            int scrollY = computeScrollY(firstVisibleItem, c);
            // Retried on every scroll while the captured value is still 0.
            if (localDocLayoutY == 0) {
                localDocLayoutY = mHeaderView.getY();
            }
            // The pinned bar shows once the estimated scroll reaches the header's Y, and hides
            // while the list is above it.
            mLocalDocView.setVisibility(scrollY >= localDocLayoutY ? View.VISIBLE : View.GONE);
            Log.d("######", "scrollY=" + scrollY + ",localDocLayoutY=" + localDocLayoutY);
        }

        /**
         * Sums the known heights of rows 0 through firstVisibleItem and fills each unknown row
         * with their average. It then subtracts the part of the first visible row still on screen.
         * E.g. with rows 0 and 2 known at 100 and 60, row 1 unknown, firstVisibleItem 2 and
         * c.getBottom() 40: h=160, j=2, average 80, scrollY=160+1*80=240, and the result is 200.
         */
        private int computeScrollY(int firstVisibleItem, View c) {
            int h = 0;
            int j = 0;
            for (int i = 0; i <= firstVisibleItem; ++i) {
                Integer height = mItemHeights.get(i);
                if (height != null) {
                    h += height;
                    j += 1;
                }
            }
            // With no known heights the estimate is 0, which also avoids dividing by zero.
            if (j == 0) {
                return 0;
            }
            int avarage = h / j;
            int scrollY = h + (firstVisibleItem + 1 - j) * avarage;
            return scrollY - c.getBottom();
        }
    }
}
