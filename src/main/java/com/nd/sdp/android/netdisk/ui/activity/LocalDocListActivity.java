/*
 * Shows a list of local documents, either for browsing and preview or as a file chooser that posts
 * the tapped file on the EventBus. onCreate reads the intent extras, creates a LocalDocPresenter,
 * wires the views and then loads data. The presenter reports back through the view methods here
 * (displayLocalDocList, showLoadView, showExceptionView and the others), while the adapter reports
 * clicks and selection through IAdapterCallback. In browse mode the title bar adds a category
 * filter popup, a transfer-list button with a count from TransferNumChangeEvent, and a
 * multi-select mode with batch delete. filterPos and transferTotal carry state between these
 * callbacks, and requestCode ties chooser results and close events to one request.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.PermissionHelper;
import com.nd.pptshell.commonsdk.transfer.TransferNumChangeEvent;
import com.nd.pptshell.filetransfer.impl.TransferNumMonitor;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.ExceptionType;
import com.nd.sdp.android.netdisk.event.FileChooseFinishEvent;
import com.nd.sdp.android.netdisk.event.FileChooserCloseEvent;
import com.nd.sdp.android.netdisk.ui.adapter.FilterPopListAdapter;
import com.nd.sdp.android.netdisk.ui.adapter.LocalDocListAdapter;
import com.nd.sdp.android.netdisk.ui.presenter.ILocalDocContract;
import com.nd.sdp.android.netdisk.ui.presenter.impl.LocalDocPresenter;
import com.nd.sdp.android.netdisk.ui.view.HeaderSwipeMenuListView;
import com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地文档
 */
public class LocalDocListActivity extends BaseActivity implements ILocalDocContract.ILocalDocView,
        LocalDocListAdapter.IAdapterCallback, View.OnClickListener {

    /**
     * Used only by the debug log written after a batch delete completes.
     */
    private final String TAG = this.getClass().getSimpleName();
    private TitleBar titleBar;
    private PullToRefreshSwipeMenuListView lvLocalDocListView;
    public LocalDocListAdapter localDocListAdapter;
    private LinearLayout llLoadingView;
    private LinearLayout llExceptionLayout;
    private Button btExceptionBtn;
    private TextView tvExceptionText;
    private ILocalDocContract.ILocalDocPresenter presenter;
    private RelativeLayout rlMultiOperation;
    private TextView tvDelete;
    private ImageView ivShadow;
    private CheckBox cbCheckAll;
    private PopupWindow filterPopupWindow;
    private FilterPopListAdapter filterAdapter;
    /**
     * 0 means "all"; any value n above 0 selects Category.values()[n - 1]. It decides which
     * presenter call loads the list and whether pull-to-refresh is enabled afterwards.
     */
    private int filterPos;

    private View vFootEmptyView;
    /**
     * Height in dp, converted with dp2px, that the footer spacer takes while the multi-select bar
     * is shown.
     */
    private static final int EMPTY_ROOT_HEIGHT = 60;
    private int curFilerIndex;
    private boolean isFileSelectedMode;// 是否文件选择模式
    private Category mCategory;
    private boolean isAutoFinish;// 是否自动结束当前页面
    private int requestCode;// 对应选择请求的Code
    /**
     * Last count received in onEvent(TransferNumChangeEvent); startTransferListActivity compares
     * it with the uploading-file count.
     */
    private int transferTotal;//转圈数量

    /**
     * The activity is launched only from the storage-permission callback. The context is cast to
     * Activity, so passing any other Context fails with a ClassCastException.
     */
    public static void start(final Context context) {
        PermissionHelper.requestStoragePermission((Activity) context, new Callback0() {
            @Override
            public void call() {
                context.startActivity(new Intent(context, LocalDocListActivity.class));
            }
        });
    }

    /**
     * The order matters: the extras must be read before presenter.setCategory and before initView,
     * which uses isFileSelectedMode for the adapter and title bar. initData runs last because it
     * needs the list view and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initExtraData();
        setContentView(R.layout.activity_local_doc_list);
        presenter = new LocalDocPresenter(this);
        presenter.setCategory(mCategory);
        initView();
        initData();
        // initData has already registered by this point, so the guard prevents a second register
        // call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreate, and runs before the EventBus
        // unregistration.
        presenter.unsubscribe();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the transfer count badge is requested again after returning from
        // another screen.
        TransferNumMonitor.requestTransmittingTaskNum();
    }

    /**
     * 初始化外部数据
     */
    private void initExtraData() {
        // Missing extras mean browse mode, no auto-finish and request code 0. file_type may be
        // null, and it is handed to the presenter unchanged.
        isFileSelectedMode = getIntent().getBooleanExtra("is_file_selected_mode", false);
        mCategory = (Category) getIntent().getSerializableExtra("file_type");
        isAutoFinish = getIntent().getBooleanExtra("auto_finish", false);
        requestCode = getIntent().getIntExtra("choose_request_code", 0);
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_local_doc_titleBar);
        lvLocalDocListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_local_doc_listview);
        llLoadingView = (LinearLayout) findViewById(R.id.ll_local_doc_loadingview);
        llExceptionLayout = (LinearLayout) findViewById(R.id.ll_local_doc_exception_layout);
        btExceptionBtn = (Button) findViewById(R.id.bt_exception_operate_btn);
        tvExceptionText = (TextView) findViewById(R.id.tv_exception_empty_tip);
        rlMultiOperation = (RelativeLayout) findViewById(R.id.rl_local_doc_multi_operation);
        tvDelete = (TextView) findViewById(R.id.tv_local_doc_delete);
        ivShadow = (ImageView) findViewById(R.id.iv_local_doc_shadow);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_local_doc_check);
        initTitleBar();
        initFootView();
        tvDelete.setOnClickListener(this);
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isPressed check lets only real taps select or clear all.
                // refreshSelectedCount and setMultiViewVisibility call setChecked, which also
                // fires this listener; without the check, those calls would reach the adapter
                // again.
                if (buttonView.isPressed()) {
                    localDocListAdapter.checkAll(isChecked, true);
                }
            }
        });
        // Pull is disabled until data is first displayed; displayLocalDocList turns it on again
        // only when filterPos is 0.
        lvLocalDocListView.setMode(PullToRefreshBase.Mode.DISABLED);
        lvLocalDocListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderSwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HeaderSwipeMenuListView> refreshView) {
                // A pull refresh reloads without the loading overlay because the pull header
                // already shows progress.
                loadLocalDocList(false);
            }
        });
        // The adapter takes the presenter, so it must be built after it. The callback set below
        // routes item clicks, selection counts and removals back to this activity.
        localDocListAdapter = new LocalDocListAdapter(this, presenter);
        localDocListAdapter.setFileSelectedMode(isFileSelectedMode);
        lvLocalDocListView.getRefreshableView().setAdapter(localDocListAdapter);
        localDocListAdapter.setCallBack(this);
    }

    private void initTitleBar() {
        titleBar.showInlineStatusBar(true);
        titleBar.showBackButton(true);
        // In chooser mode the title changes and the play and right buttons are hidden. Everything
        // inside the following if block is configured only for browse mode.
        if (!isFileSelectedMode) {
            titleBar.setTitle(getString(R.string.netdisk_local_doc));
        } else {
            titleBar.setTitle(getString(R.string.file_transfer_choose_file));
        }
        titleBar.showRightButton(!isFileSelectedMode);
        titleBar.showPlayButton(!isFileSelectedMode);
        titleBar.setTitleWidth(getResources().getDimensionPixelSize(R.dimen.title_bar_title_width));
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        if (!isFileSelectedMode) {
            /** 转圈的按钮 */
            RelativeLayout.LayoutParams playBtnParams = (RelativeLayout.LayoutParams) titleBar.getPlayButonView().getLayoutParams();
            playBtnParams.width = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
            playBtnParams.height = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
            playBtnParams.setMargins(0, 0, DeviceUtil.dp2px(this, 6), 0);
            titleBar.getPlayButonView().setLayoutParams(playBtnParams);
            titleBar.setPlayButtonIcon(R.drawable.selector_net_disk_transfer);
            titleBar.getPlayButonView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login, a tip dialog is shown. Confirming it starts login, and the
                    // transfer list opens from the login callback; a logged-in user goes there
                    // directly.
                    if (!NetDiskDependency.getInstance().isLogin()) {
                        NetDiskDialogUtil.showLoginTipDialog(LocalDocListActivity.this, new NetDiskDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... values) {
                                NetDiskDependency.getInstance().startLoginActivity(LocalDocListActivity.this, new Callback0() {
                                    @Override
                                    public void call() {
                                        startTransferListActivity();
                                    }
                                });
                            }
                        });
                    } else {
                        startTransferListActivity();
                    }
                }
            });

            // The right button is made visible here and again in the multi-select setup below.
            titleBar.getRightButton().setVisibility(View.VISIBLE);
            /** 过滤按钮的参数设置 */
            LinearLayout.LayoutParams imageBtnParams = (LinearLayout.LayoutParams) titleBar.getImageButton().getLayoutParams();
            imageBtnParams.width = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
            imageBtnParams.height = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
            imageBtnParams.setMargins(0, 0, DeviceUtil.dp2px(this, 6), 0);
            titleBar.showImageButton(true);
            titleBar.getImageButton().setLayoutParams(imageBtnParams);
            titleBar.getImageButton().setPadding(0, 0, 0, 0);
            titleBar.getImageButton().setImageDrawable(null);
            titleBar.getImageButton().setBackgroundResource(R.drawable.selector_net_disk_filter);
            titleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowByFilter(v, Constant.FILTER_TYPE_NAME);
                }
            });

            /** 调整过滤按钮与转圈按钮的顺序 **/
            ViewGroup transferButton = (ViewGroup) titleBar.getPlayButonView().getParent();
            View filterButton = titleBar.getImageButton();
            ViewGroup rightContainer = (ViewGroup) titleBar.findViewById(R.id.layout_right);
            rightContainer.removeView(transferButton);
            rightContainer.removeView(filterButton);
            rightContainer.addView(filterButton, 0);
            rightContainer.addView(transferButton, 1);

            /** 多选的参数设置 */
            LinearLayout.LayoutParams rightBtnParams = (LinearLayout.LayoutParams) titleBar.getRightButton().getLayoutParams();
            rightBtnParams.width = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
            rightBtnParams.height = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
            rightBtnParams.setMargins(0, 0, DeviceUtil.dp2px(this, 10), 0);
            titleBar.getRightButton().setVisibility(View.VISIBLE);
            titleBar.getRightButton().setLayoutParams(rightBtnParams);
            titleBar.getRightButton().setText("");
            titleBar.getRightButton().setBackgroundResource(R.drawable.selector_net_disk_multi);
            titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMultiViewVisibility(true);
                }
            });
            titleBar.getSecondaryButton().setText(R.string.global_cancel);
            titleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Multi-select is left only when ClickResponseHelper.onClick() returns true.
                    if (ClickResponseHelper.getInstance(getApplicationContext()).onClick()) {
                        setMultiViewVisibility(false);
                    }
                }
            });
        }
    }

    private void startTransferListActivity() {
        NetDiskFileUtil.requestUploadingFileCount(new Callback1() {
            @Override
            public void call(Object o) {
                // The callback value is unboxed to int, so a null result would throw a
                // NullPointerException.
                int count = (int) o;
                // The flag is 1 only when transferTotal is non-zero and not above the uploading
                // count. For example, total 2 and count 3 give 1; total 0 gives 0; total 5 and
                // count 3 give 0.
                final int transferFlag = transferTotal != 0 && transferTotal <= count ? 1 : 0;
                TransferListActivity.start(LocalDocListActivity.this, Integer.valueOf(transferFlag));
            }
        });
    }


    private void initFootView() {
        vFootEmptyView = new View(this);
        // The footer starts at height 0, so it takes no space until showFootEmptyView is called.
        vFootEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        lvLocalDocListView.getRefreshableView().addFooterView(vFootEmptyView);
    }

    public void showFootEmptyView() {
        if (vFootEmptyView != null) {
            // Mutates the footer's existing LayoutParams in place, setting EMPTY_ROOT_HEIGHT (60
            // dp) converted to pixels.
            vFootEmptyView.getLayoutParams().height = DeviceUtil.dp2px(this, EMPTY_ROOT_HEIGHT);
        }
    }

    public void hideFootEmptyView() {
        if (vFootEmptyView != null) {
            vFootEmptyView.getLayoutParams().height = 0;
        }
    }

    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Chooser mode always loads fresh. Browse mode reuses Variable.localDocCacheList when it
        // is non-empty, going through displayLocalDocList(null).
        if (isFileSelectedMode) {
            loadLocalDocList(true);
        } else if (CollectionUtils.isEmpty(Variable.localDocCacheList)) {
            loadLocalDocList(true);
        } else {
            displayLocalDocList(null);
        }
    }

    /**
     * 加载列表
     */
    private void loadLocalDocList(boolean isShowLoading) {
        // Pull is disabled when a filter is active or the loading overlay is requested. A pull
        // refresh on the unfiltered list (filterPos 0, isShowLoading false) leaves the mode
        // unchanged so the refresh in progress can finish.
        if (lvLocalDocListView != null && (filterPos != 0 || isShowLoading)) { // 首次进入过滤条选择为全部的加载更新列表上拉按钮不显示
            lvLocalDocListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        if (filterPos == 0) {
            presenter.loadLocalDocList(isShowLoading);
        } else {
            // For example, filterPos 1 maps to Category.values()[0]. The filter entries after
            // "all" must follow Category's declaration order, and a position past the enum's
            // length throws.
            presenter.filterFileList(Category.values()[filterPos - 1], isShowLoading);
        }
    }

    /**
     * listData holds string resource ids; position 0 restores the default title and every other
     * position uses its own string as the title.
     */
    public PopupWindow showPopupWindowByFilter(View depandView, final Integer[] listData) {
        filterPopupWindow = showPopWindow(filterPopupWindow, depandView, listData, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Refers to the field, which is assigned from showPopWindow's return value before
                // any item can be clicked.
                filterPopupWindow.dismiss();
                FilterPopListAdapter adapter = (FilterPopListAdapter) parent.getAdapter();
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                titleBar.setTitle(position == 0? getString(R.string.netdisk_local_doc) : getString(listData[position]));
                filterPos = position;
                loadLocalDocList(true);
            }
        });
        return filterPopupWindow;
    }

    private PopupWindow showPopWindow(PopupWindow popupWindow, View depandView, final Integer[] listData
            , AdapterView.OnItemClickListener onItemClickListener) {
        // The popup is built only once. The adapter data and listener from the first call are
        // kept, so later calls only toggle visibility.
        if (popupWindow == null) {
            int listviewWidth = 147;
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_net_disk_pop_list, null);
            ListView listView = (ListView) contentView.findViewById(R.id.lv_netdisk_pop_listview);
            popupWindow = new PopupWindow(contentView, DeviceUtil.dp2px(this, listviewWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.update();
            filterAdapter = new FilterPopListAdapter(this, R.layout.item_net_disk_pop);
            // Selection starts at 0 ("all") and is moved by the item click handler.
            filterAdapter.setSelectPosition(0);
            filterAdapter.loadData(Arrays.asList(listData));
            listView.setAdapter(filterAdapter);
            listView.setOnItemClickListener(onItemClickListener);
        }
        // Toggles the popup: it shows when hidden and dismisses when already showing. The negative
        // dp offsets shift it left and up from the anchor.
        if (!popupWindow.isShowing()) {
            int paddingRight  = -DeviceUtil.dp2px(this, 26);
            int paddingTop = -DeviceUtil.dp2px(this, 12);
            popupWindow.showAsDropDown(depandView, paddingRight, paddingTop);
        } else {
            popupWindow.dismiss();
        }
        return popupWindow;
    }

    /**
     * true enters multi-select: it hides the play, filter and multi buttons, shows cancel, the
     * check boxes, the footer spacer, the bottom bar and the shadow. false reverses all of this.
     */
    private void setMultiViewVisibility(boolean visibility) {
        titleBar.showPlayButton(!visibility);
        titleBar.showImageButton(!visibility);
        titleBar.getRightButton().setVisibility(!visibility ? View.VISIBLE : View.GONE);
        titleBar.showSecondaryButton(visibility);
        if (!visibility) {
            // Every check is cleared before the boxes are hidden. The following setChecked does
            // not reach the adapter because the listener ignores unpressed changes.
            localDocListAdapter.checkAll(false, false);
            cbCheckAll.setChecked(false);
        }

        localDocListAdapter.setCheckVisibility(visibility);
        if (visibility) {
            showFootEmptyView();
        } else {
            hideFootEmptyView();
        }

        rlMultiOperation.setVisibility(visibility ? View.VISIBLE : View.GONE);
        ivShadow.setVisibility(!visibility ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshSelectedCount(int count, boolean isCheckAll) {
        // Delete is enabled when all items are checked or at least one is. For example, count 0
        // with isCheckAll false disables it.
        final boolean enable = isCheckAll || count > 0;
        cbCheckAll.setChecked(isCheckAll);
        tvDelete.setEnabled(enable);
    }

    @Override
    public void removeCall(final int count) {
        // Only an emptied list changes the screen, switching to the empty state; any other count
        // leaves the list as is.
        if (count == 0) {
            showExceptionView(ExceptionType.EMPTY, null);
        }
    }

    @Override
    public void onItemClick(FileItem fileItem) {
        // The click is handled only when ClickResponseHelper.onClick() returns true.
        if (ClickResponseHelper.getInstance(mContext).onClick()) {
            if (!isFileSelectedMode) {
                // Browse mode opens a preview through NetDiskDependency, using a path produced by
                // NetDiskFileUtil.getFilterPreviewUrl.
                String filterPath = NetDiskFileUtil.getFilterPreviewUrl(fileItem, fileItem.getPath());
                NetDiskDependency.getInstance().previewFile(mContext, fileItem.getIdentifier(), fileItem.getName(), filterPath);
            } else {
                // 选择模式点击文件直接回传数据
                EventBus.getDefault().post(new FileChooseFinishEvent(this, fileItem, requestCode));
                // With auto_finish set, the chooser closes right after posting. Otherwise it stays
                // open until a matching FileChooserCloseEvent arrives.
                if (isAutoFinish) {
                    finish();
                }
            }
        }
    }

    @Override
    public void displayLocalDocList(List<FileItem> fileItems) {
        // null means "use the cache", and an empty or missing cache shows the empty state. A
        // non-null list is loaded as given, even when it is empty.
        if (fileItems == null) {
            if (CollectionUtils.isEmpty(Variable.localDocCacheList)) {
                showExceptionView(ExceptionType.EMPTY, null);
            } else {
                localDocListAdapter.loadData(Variable.localDocCacheList, true);
            }
        } else {
            localDocListAdapter.loadData(fileItems, true);
        }
        // Pull-to-refresh is offered only for the unfiltered list, and any refresh still running
        // is ended.
        lvLocalDocListView.setMode(filterPos == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        lvLocalDocListView.onRefreshComplete();
    }

    @Override
    public void showLoadView() {
        // Visibility is changed only on an actual GONE/VISIBLE transition.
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
        if (localDocListAdapter != null) {
            localDocListAdapter.clearList(true);
        }
    }

    @Override
    public void showExceptionView(ExceptionType exceptionType, ErrorMessage errMsg) {
        // The list is always cleared first, so the exception layout never shows over old rows.
        clearListView();
        if (exceptionType.equals(ExceptionType.EMPTY)) {
            // In the empty state no button is shown, and pull stays available when no filter is
            // set.
            lvLocalDocListView.setMode(filterPos == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
            lvLocalDocListView.onRefreshComplete();
            btExceptionBtn.setVisibility(View.GONE);
            tvExceptionText.setText(R.string.local_doc_data_empty);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_net_disk_dir_empty, 0, 0);
        } else {
            lvLocalDocListView.onRefreshComplete();
            tvExceptionText.setText(R.string.ppt_netdisk_load_error);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_net_disk_error, 0, 0);
            btExceptionBtn.setVisibility(View.VISIBLE);
            btExceptionBtn.setText(R.string.courseware_refresh);
            // In the error state a retry button reloads with the loading overlay. The listener is
            // set again on each error, replacing the previous one.
            btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadLocalDocList(true);
                }
            });
        }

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
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_local_doc_delete) {
            // Deleting with nothing checked shows a toast and stops before any dialog appears.
            if (CollectionUtils.isEmpty(localDocListAdapter.getCheckedIndexList())) {
                CommonToast.showShortToast(this, R.string.netdisk_no_file_selected);
                return;
            }
            // The dialog receives the adapter. On completion the activity leaves multi-select,
            // refreshes the rows, and shows the empty state if no rows remain.
            NetDiskDialogUtil.showDeleteLocalFilesDialog(this, localDocListAdapter, null, new NetDiskDialogUtil.OnDialogCallBack() {
                @Override
                public void onComplete(Object obj) {
                    Log.d(TAG, "deleteFile onSuccess batch");
                    setMultiViewVisibility(false);
                    localDocListAdapter.notifyDataSetChanged();
                    removeCall(localDocListAdapter.getCount());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While check boxes are shown, Back only leaves multi-select; a second Back closes the
        // activity.
        if (localDocListAdapter != null && localDocListAdapter.isShowCheck()) {
            setMultiViewVisibility(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 转圈基础库的消息通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferNumChangeEvent event) {
        // The count is stored and shown only once the title bar exists, so events arriving before
        // initView are ignored.
        if (titleBar != null) {
            transferTotal = event.getCount();
            titleBar.setPlayText(transferTotal);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileChooserCloseEvent event) {
        // Only a close event for this chooser's request code finishes it. Without the extra the
        // code is 0, so events with code 0 also match.
        if (event.requestCode == requestCode) {
            finish();
        }
    }
}
