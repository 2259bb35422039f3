/*
 * Runs the net-disk screen: a list fragment shows the current folder, and this activity adds a
 * capacity, search and sort header to it and rearranges the title bar into filter, transfer-list
 * and multi-select buttons. Login state decides whether the list or a login prompt is visible, and
 * a change of login or user id compared with the static Variable fields makes the fragment reload
 * its page. Multi-select mode swaps the title bar buttons and shows a bottom bar whose download,
 * move and delete actions work on the fragment's checked items. Uploads start from a floating
 * button that opens a bottom grid dialog, and OK results from child screens come back through
 * onActivityResult and reload the list. EventBus delivers transfer-count and logout events between
 * registration in onCreate and unregistration in onDestroy.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.view.floatview.FloatViewNormalListener;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferNumChangeEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.filetransfer.impl.NetDiskTransferNumMonitor;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.Document;
import com.nd.sdp.android.netdisk.enums.Scope;
import com.nd.sdp.android.netdisk.enums.SortOrder;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.event.NetDiskLogoutEvent;
import com.nd.sdp.android.netdisk.ui.adapter.FilterPopListAdapter;
import com.nd.sdp.android.netdisk.ui.adapter.NetDiskListAdapter;
import com.nd.sdp.android.netdisk.ui.adapter.SortListAdapter;
import com.nd.sdp.android.netdisk.ui.adapter.UploadGridAdapter;
import com.nd.sdp.android.netdisk.ui.bean.UploadFuncBean;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;
import com.nd.sdp.android.netdisk.util.FloatViewHelper;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetDiskMainActivity extends BaseActivity implements View.OnClickListener
        , NetDiskListFragment.OnNetDiskListFragmentListener, NetDiskListAdapter.ISelectedCallback {
    /**
     * The sort dialog uses a tapped row's position as an index into SortOrder.values(), so this
     * order must follow SortOrder's declaration order, and SortOrder needs at least three
     * constants.
     */
    private static final Integer[] SORT_TYPE_NAME = {R.string.netdisk_filename, R.string.netdisk_modify_date, R.string.netdisk_size};
    /**
     * Position 0 is the unfiltered view: it maps to Scope.ALL and keeps the folder title, while
     * every other position maps to Scope.FILE and puts its own string in the title.
     */
    private static final Integer[] FILTER_TYPE_NAME = {R.string.netdisk_all_file, R.string.netdisk_ppt, R.string.netdisk_meida, R.string.netdisk_exercises, R.string.netdisk_document};
    /**
     * Grid positions 0 to 5 are matched by index in showUploadFileDialog's click branches, so
     * reordering entries here means reordering those branches too.
     */
    private static final UploadFuncBean[] UPLOAD_TYPE_RES = {
            new UploadFuncBean(R.string.netdisk_create_file, R.drawable.selector_net_disk_new_file)
            , new UploadFuncBean(R.string.netdisk_upload_courseware, R.drawable.selector_net_disk_upload_courseware)
            , new UploadFuncBean(R.string.netdisk_upload_image, R.drawable.selector_net_disk_upload_image)
            , new UploadFuncBean(R.string.netdisk_upload_video, R.drawable.selector_net_disk_upload_video)
            , new UploadFuncBean(R.string.netdisk_upload_audio, R.drawable.selector_net_disk_upload_audio)
            , new UploadFuncBean(R.string.netdisk_upload_doc, R.drawable.selector_net_disk_upload_doc)
    };

    private TitleBar titleBar;
    private FrameLayout flContentContainer;
    private RelativeLayout rlLoginLayout;
    private View halfEllipseView;
    private Button btLoginBtn;
    private RelativeLayout rlMultiOperation;

    private TextView tvCapacity;
    private ProgressBar pbCapacityProgress;
    private TextView tvSearchEntry;
    private ImageView ivSort;
    private LinearLayout llBadge;

    private CheckBox cbCheckAll;
    private TextView tvDownload;
    private TextView tvMove;
    private TextView tvDelete;
    private ImageView ivShadow;

    /**
     * Created in initNetDiakFragment during onCreate; almost every method, including onResume and
     * onBackPressed, calls it without a null check.
     */
    private NetDiskListFragment netDiskListFragment;

    /**
     * Both dialogs are built on their first show and then reused, so their adapters and listeners
     * are set only once.
     */
    private Dialog sortDialog;
    private Dialog uploadDialog;
    private PopupWindow filterPopupWindow;
    /**
     * Set when the filter popup is first built; the logout handler resets its highlighted row
     * through this field.
     */
    private FilterPopListAdapter filterAdapter;

    private FloatViewHelper floatViewHelper;
    private NetDiskDependency netDiskDependency;

    // 当前文件夹名称
    private String currentDirName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_disk_main);
        netDiskDependency = NetDiskDependency.getInstance();
        // Must exist before initView, which creates the floating upload button through it.
        floatViewHelper = new FloatViewHelper();
        initView();
        // Runs before initData, so the fragment already exists by the time the sticky
        // transfer-count event can be delivered at registration.
        initNetDiakFragment();
        initData();
    }


    private void initData() {
        // Registration is skipped when this instance is already registered, so calling this twice
        // adds no second subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so a login or logout made on another screen shows up here,
        // and the float view hidden in onPause comes back when logged in.
        changeLoginStatusView();
        // The title bar's transfer count itself is set only in the TransferNumChangeEvent
        // subscriber below.
        NetDiskTransferNumMonitor.requestTransmittingTaskNum();
    }

    @Override
    protected void onPause() {
        super.onPause();
        floatViewHelper.hideFloatView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs shown through NetDiskDialogUtil's static helpers are closed here, so none
        // outlives this activity.
        floatViewHelper.destoryFloatView();
        NetDiskDialogUtil.hideCreateFileNameDialog();
        NetDiskDialogUtil.hideDeleteFileDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Three cases: inside a subfolder with no category list showing, back goes up one folder; if a
     * folder request is still running, the press does nothing at all; otherwise the press goes to
     * the parent activity that embeds this one.
     */
    @Override
    public void onBackPressed() {
        // 如果在根目录，直接退出模块，否则跳转到父目录
        if (!this.netDiskListFragment.isRootFolder() && !this.netDiskListFragment.isShowCategoryList()) {
            // 跳转目录请求中，不能调用后退
            if (!this.netDiskListFragment.isRequestingDir()) {
                // Going up a folder also leaves multi-select mode and clears every check, because
                // the checked items belong to the folder being left.
                setMultiViewVisibility(false);
                this.netDiskListFragment.refreshParentDirList();
                this.netDiskListFragment.openRefreshMode();
            }
        } else {
            NetDiskMainActivity.this.getParent().onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK from the login page, cancel included, is reported with
        // the login-failed toast.
        if (requestCode == 242) {// 登录页
            if (resultCode == Activity.RESULT_OK) {
                changeLoginStatusView();
            } else {
                CommonToast.showShortToast(this, R.string.login_uclogin_failed);
            }

        } else if (requestCode == 243) {// 目标目录选择
            if (resultCode == Activity.RESULT_OK) {
                // After a successful move the selection is stale, so multi-select is closed and
                // the list is reloaded with force set to true.
                setMultiViewVisibility(false);
                this.netDiskListFragment.refreshCurrentFileList(true);
            }

        } else if (requestCode == 245
                || requestCode == 246
                || requestCode == 247) {// 上传页
            // Upload pages only trigger a reload on RESULT_OK; a cancelled upload leaves the list
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                this.netDiskListFragment.refreshCurrentFileList(true);
            }
        }
    }

    private void initView() {
        titleBar = (TitleBar)this.findViewById(R.id.tb_netdisk_main_titleBar);
        halfEllipseView = this.findViewById(R.id.v_half_ellipse);
        flContentContainer = (FrameLayout)this.findViewById(R.id.fl_content_container);
        rlLoginLayout = (RelativeLayout)this.findViewById(R.id.rl_netdisk_main_login_layout);
        rlMultiOperation = (RelativeLayout)this.findViewById(R.id.rl_netdisk_main_multi_operation);
        btLoginBtn = (Button)this.findViewById(R.id.bt_netdisk_main_login);
        cbCheckAll = (CheckBox)this.findViewById(R.id.cb_netdisk_main_check);
        tvDownload = (TextView)this.findViewById(R.id.tv_netdisk_main_download);
        tvMove = (TextView)this.findViewById(R.id.tv_netdisk_main_move);
        tvDelete = (TextView)this.findViewById(R.id.tv_netdisk_main_delete);
        ivShadow = (ImageView)this.findViewById(R.id.iv_netdisk_shadow);

        initTitleBar();
        // Login and the three bottom-bar actions all go to this activity's onClick, which tells
        // them apart by view id.
        btLoginBtn.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked is also called from code, in refreshSelectedCount and
                // setMultiViewVisibility, and that fires this listener too; the isPressed test
                // lets only real taps reach the fragment and keeps the fragment's own count
                // callback from looping back into checkAll.
                if (buttonView.isPressed()) {
                    netDiskListFragment.checkAll(isChecked, true);
                }
            }
        });

        // 创建悬浮框
        floatViewHelper.createFloatViewContainer(this, (ViewGroup)getWindow().getDecorView().getRootView(), new FloatViewNormalListener() {
            @Override
            public void onViewClick() {
                // Acts only when ClickResponseHelper.onClick returns true; any open create-folder
                // or delete dialog is closed first so the upload grid never stacks on top of them.
                if (ClickResponseHelper.getInstance(NetDiskMainActivity.this).onClick()) {
                    NetDiskDialogUtil.hideCreateFileNameDialog();
                    NetDiskDialogUtil.hideDeleteFileDialog();
                    showUploadFileDialog();
                }
            }
        });
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 显示沉浸
        titleBar.showInlineStatusBar(true);
        // 根据title，左按钮，右文本来显示/隐藏
        titleBar.showBackButton(true);
        // Starts hidden and is shown later by onRefreshDir or the filter popup, only when a named
        // folder is open.
        titleBar.showLeftButton(false);
        // 设置标题
        titleBar.setTitle(getString(R.string.netdisk));

        // 右按钮显示转码按钮，icon文件夹筛选，文本“多选”
        titleBar.showRightButton(true);
        // The play button is reused as the transfer-list entry; its icon, size and click target
        // are replaced below.
        titleBar.showPlayButton(true);

        //titlebar title 长度处理
        titleBar.setTitleWidth(getResources().getDimensionPixelSize(R.dimen.title_bar_title_width));
        titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);

        // 左按钮事件
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        // One pixel size is shared by the transfer, filter and multi-select buttons so the three
        // icons line up.
        final int rightBtnSize = getResources().getDimensionPixelSize(R.dimen.title_bar_button_size);
        // 重新设置转码按钮的位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getPlayButonView().getLayoutParams();
        // The cast assumes the transfer button sits in a RelativeLayout, while the filter and
        // multi-select buttons below are cast to LinearLayout params.
        params.width = rightBtnSize;
        params.height = rightBtnSize;
        params.setMargins(0, 0, DeviceUtil.dp2px(this, 6), 0);
        titleBar.getPlayButonView().setLayoutParams(params);

        titleBar.setPlayButtonIcon(R.drawable.selector_net_disk_transfer);
        titleBar.getPlayButonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferListActivity.start(NetDiskMainActivity.this);
            }
        });

        // 显示右按钮
        titleBar.getRightButton().setVisibility(View.VISIBLE);

        // 重新设置文件夹筛选按钮位置
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)titleBar.getImageButton().getLayoutParams();
        params2.width = rightBtnSize;
        params2.height = rightBtnSize;
        params2.setMargins(0, 0, DeviceUtil.dp2px(this, 6), 0);
        titleBar.getImageButton().setLayoutParams(params2);
        titleBar.getImageButton().setPadding(0, 0, 0, 0);
        // The image is cleared so only the background selector draws the filter icon and its
        // pressed state.
        titleBar.getImageButton().setImageDrawable(null);
        titleBar.getImageButton().setBackgroundResource(R.drawable.selector_net_disk_filter);
        titleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the popup, because showPopWindow toggles
                // on each call.
                showPopupWindowByFilter(v, FILTER_TYPE_NAME);
            }
        });

        // 调换 播放列表按钮 和 过滤按钮 位置
        ViewGroup vPlay = (ViewGroup)titleBar.getPlayButonView().getParent();
        // The play button's parent container is moved as a whole, so any views inside it, such as
        // a count label, move with it.
        View vImage = titleBar.getImageButton();
        ViewGroup vgTitleBar = (ViewGroup)titleBar.findViewById(R.id.layout_right);
        // Both views are removed and then re-added at indexes 0 and 1, which puts the filter
        // button first and the transfer container second in the layout_right group.
        vgTitleBar.removeView(vPlay);
        vgTitleBar.removeView(vImage);
        vgTitleBar.addView(vImage, 0);
        vgTitleBar.addView(vPlay, 1);


        // 重新设置多选按钮位置
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)titleBar.getRightButton().getLayoutParams();
        params1.width = rightBtnSize;
        params1.height = rightBtnSize;
        params1.setMargins(0, 0, DeviceUtil.dp2px(this, 10), 0);
        titleBar.getRightButton().setLayoutParams(params1);
        // The text is cleared so the multi-select button shows only its background icon.
        titleBar.getRightButton().setText("");
        titleBar.getRightButton().setBackgroundResource(R.drawable.selector_net_disk_multi);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering multi-select also turns off pull-to-refresh, so a reload can't drop the
                // current selection.
                setMultiViewVisibility(true);
                NetDiskMainActivity.this.netDiskListFragment.closeRefreshMode();
            }
        });

        // 设置二级按钮
         titleBar.getSecondaryButton().setText(R.string.global_cancel);
         // The secondary button acts as the cancel action for multi-select mode and only appears
         // while that mode is on.
         titleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Debounced through ClickResponseHelper; on a valid tap it leaves multi-select
                 // and turns pull-to-refresh back on.
                 if (ClickResponseHelper.getInstance(getApplicationContext()).onClick()) {
                     setMultiViewVisibility(false);
                     NetDiskMainActivity.this.netDiskListFragment.openRefreshMode();
                 }
             }
         });
    }


    /**
     * 初始NetdiskFragment化
     */
    private void initNetDiakFragment() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        netDiskListFragment = NetDiskListFragment.newInstance(false, false, null);
        // The fragment is tagged with its simple class name, so lookups through the fragment
        // manager should use that tag.
        mTransaction.replace(R.id.fl_content_container, netDiskListFragment, NetDiskListFragment.class.getSimpleName())
        .commit();
        // The header goes into the fragment's list, so the capacity, search and sort views scroll
        // with the file list and are reached only through the fields set in initHeadView.
        initHeadView();
    }


    private void initHeadView() {
        View headView = View.inflate(this, R.layout.layout_net_disk_capacity, null);
        tvCapacity = (TextView)headView.findViewById(R.id.tv_netdisk_main_capacity);
        pbCapacityProgress = (ProgressBar)headView.findViewById(R.id.pb_netdisk_main_capacity_progress);
        tvSearchEntry = (TextView)headView.findViewById(R.id.tv_netdisk_main_search);
        ivSort = (ImageView)headView.findViewById(R.id.iv_netdisk_main_sort);
        llBadge = (LinearLayout) headView.findViewById(R.id.ll_netdisk_main_badge);

        // Sort and search share this activity's onClick dispatch with the bottom-bar actions.
        ivSort.setOnClickListener(this);
        tvSearchEntry.setOnClickListener(this);
        netDiskListFragment.addHeadView(headView);
    }


    /**
     * 根据登录状态，改变view状态
     */
    private void changeLoginStatusView() {
        // With no dependency instance the screen is treated as logged out with user id 0.
        Boolean isLogin = netDiskDependency != null ? netDiskDependency.isLogin() : false;
        long curUserId = netDiskDependency != null ? netDiskDependency.getUserId() : 0;
        flContentContainer.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        rlLoginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        // The filter, multi-select and transfer buttons are shown only when logged in and the
        // fragment is not showing checkboxes, so this call also restores the right buttons when
        // multi-select ends.
        titleBar.getImageButton().setVisibility(isLogin && !netDiskListFragment.isShowCheck() ? View.VISIBLE : View.GONE);
        titleBar.getRightButton().setVisibility(isLogin && !netDiskListFragment.isShowCheck() ? View.VISIBLE : View.GONE);
        titleBar.getPlayButonView().setVisibility(isLogin && !netDiskListFragment.isShowCheck() ? View.VISIBLE : View.GONE);
        titleBar.showShadow(isLogin);
        // The half-ellipse decoration belongs to the logged-out prompt and is hidden whenever the
        // list is shown.
        halfEllipseView.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        if (isLogin) {
            floatViewHelper.showFloatView();
        } else {
            floatViewHelper.hideFloatView();
        }

        // 如果用户状态修改，需要重新请求当前列表
        if (Variable.isLogin != isLogin || Variable.userId != curUserId) {
            Variable.isLogin = isLogin;
            Variable.userId = curUserId;
            netDiskListFragment.refreshPageStatus(true);
        }
    }


    /**
     * 隐藏/显示多选操作
     */
    private void setMultiViewVisibility(boolean visibility) {
        // Multi-select mode hides the transfer, filter and multi-select buttons and shows the
        // cancel secondary button; leaving it does the reverse.
        titleBar.showPlayButton(!visibility);
        titleBar.showImageButton(!visibility);
        titleBar.getRightButton().setVisibility(!visibility ? View.VISIBLE : View.GONE);
        titleBar.showSecondaryButton(visibility);
        if (!visibility) {
            // Leaving the mode unchecks every item in the fragment and the check-all box; the box
            // change comes from code, so its listener does not pass it on.
            netDiskListFragment.checkAll(false, false);
            cbCheckAll.setChecked(false);

        }
        // Must come before changeLoginStatusView, which reads the fragment's isShowCheck to decide
        // title bar buttons; with the order reversed the buttons would match the old mode.
        netDiskListFragment.setCheckVisibility(visibility);
        changeLoginStatusView();
        if (visibility) {
            netDiskListFragment.showFootEmptyView();
        } else {
            netDiskListFragment.hideFootEmptyView();
        }
        // The operation bar and its shadow are always shown or hidden together with the
        // checkboxes.
        rlMultiOperation.setVisibility(visibility ? View.VISIBLE : View.GONE);
        ivShadow.setVisibility(!visibility ? View.GONE : View.VISIBLE);
    }


    /**
     * 显示排序对话框
     */
    public void showSortDialog() {
        // Built once; later calls only show the same dialog, so the highlighted row keeps the last
        // choice.
        if (sortDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_net_disk_sort_list, null);
            final ListView listView = (ListView)contentView.findViewById(R.id.lv_netdisk_sort_listview);

            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setContentView(contentView);
            dialogBuilder.setContentViewPadding(0, 0, 0, 0);
            dialogBuilder.showAtBottom(true);
            this.sortDialog = dialogBuilder.build();

            final SortListAdapter dataAdapter = new SortListAdapter(this, R.layout.item_net_disk_sort);
            // Row 1, the modify-date entry, is highlighted before any user choice.
            dataAdapter.setSelectPosition(1);
            dataAdapter.loadData(Arrays.asList(SORT_TYPE_NAME));
            listView.setAdapter(dataAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissed first, then the adapter highlight moves to the tapped row before
                    // the list reloads.
                    sortDialog.dismiss();

                    SortListAdapter adapter = (SortListAdapter)parent.getAdapter();
                    adapter.setSelectPosition(position);
                    adapter.notifyDataSetChanged();

                    // Sorting reloads the list, so any selection mode is closed first.
                    setMultiViewVisibility(false);
                    // The row index chooses the order by ordinal; tapping the size row, position
                    // 2, sets SortOrder.values()[2].
                    netDiskListFragment.setSortType(SortOrder.values()[position]);
                    netDiskListFragment.refreshCurrentFileList(true);
                }
            });
        }
        this.sortDialog.show();
    }


    /**
     * 显示文件上传对话框
     */
    public void showUploadFileDialog() {
        // Built once and reused, like the sort dialog.
        if (uploadDialog == null) {
            View uploadGridLayout = LayoutInflater.from(this).inflate(R.layout.layout_net_disk_upload_grid, null);
            GridView gvUploadGridView = (GridView) uploadGridLayout.findViewById(R.id.gv_netdisk_upload_gridview);
            ImageView ivCancel = (ImageView)uploadGridLayout.findViewById(R.id.iv_netdisk_upload_cancel);

            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setContentView(uploadGridLayout);
            dialogBuilder.setContentViewPadding(0, 0, 0, 0);
            dialogBuilder.showAtBottom(true);

            this.uploadDialog = dialogBuilder.build();

            final UploadGridAdapter dataAdapter = new UploadGridAdapter(this, R.layout.item_net_disk_upload_file);
            dataAdapter.loadData(Arrays.asList(UPLOAD_TYPE_RES));
            gvUploadGridView.setAdapter(dataAdapter);
            gvUploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    uploadDialog.dismiss();
                    // Position 0 opens the create-folder dialog in the current folder; positions 1
                    // to 5 open chooser screens, and each is given the fragment's selected id and
                    // directory path.
                    if (position == 0) {// 新建文件夹
                        NetDiskDialogUtil.showCreateFileNameDialog(NetDiskMainActivity.this
                            , netDiskListFragment.getCurFolderId(), "", FileItem.ResType.DIR.ordinal()
                            , null, new NetDiskDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... values) {
                                // After a folder is created the list reloads through
                                // onAutoRefreshList with a 1000 ms delay instead of the default
                                // 300 ms.
                                onAutoRefreshList(1000);
                            }
                        });

                    } else if (position == 1) {// 上传课件
                        PageCtrl.startNetDiskDocChooseActivity(NetDiskMainActivity.this, Document.PPT, netDiskListFragment.getSelectedId(), netDiskListFragment.getSelectedDirPath());

                    } else if (position == 2) {// 上传图片
                        PageCtrl.startNetDiskMediaChooseActivity(NetDiskMainActivity.this, SubCategory.IMAGE, netDiskListFragment.getSelectedId(), netDiskListFragment.getSelectedDirPath());

                    } else if (position == 3) {// 上传视频
                        PageCtrl.startNetDiskMediaChooseActivity(NetDiskMainActivity.this, SubCategory.VIDEO, netDiskListFragment.getSelectedId(), netDiskListFragment.getSelectedDirPath());

                    } else if (position == 4) {// 上传音频
                        PageCtrl.startNetDiskAudioChooseActivity(NetDiskMainActivity.this, netDiskListFragment.getSelectedId(), netDiskListFragment.getSelectedDirPath());

                    } else if (position == 5) {// 上传文档
                        PageCtrl.startNetDiskDocChooseActivity(NetDiskMainActivity.this, Document.WORD, netDiskListFragment.getSelectedId(), netDiskListFragment.getSelectedDirPath());

                    }
                }
            });

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel icon only closes the grid; no upload screen opens.
                    uploadDialog.dismiss();
                }
            });
        }
        this.uploadDialog.show();
    }


    /**
     * 显示第一级菜单筛选
     */
    public PopupWindow showPopupWindowByFilter(View depandView, final Integer[] listData) {
        // The result is stored back into the field because showPopWindow creates the popup when
        // passed null and returns the instance it used.
        filterPopupWindow = showPopWindow(filterPopupWindow, depandView, listData, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterPopupWindow.dismiss();
                FilterPopListAdapter adapter = (FilterPopListAdapter)parent.getAdapter();
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                // The fragment gets both the row index and a scope derived from it before the
                // forced reload.
                netDiskListFragment.setFilerIndex(position);
                netDiskListFragment.setScope(position == 0 ? Scope.ALL : Scope.FILE);
                netDiskListFragment.refreshCurrentFileList(true);

                // 更新标题
                String dirTitle = TextUtils.isEmpty(currentDirName) ? getString(R.string.netdisk) : currentDirName;
                titleBar.setTitle(position != 0 ? getString(listData[position]) : dirTitle);
                titleBar.showLeftButton(position == 0 && !TextUtils.isEmpty(currentDirName));
            }
        });
        return filterPopupWindow;
    }


    private PopupWindow showPopWindow(PopupWindow popupWindow, View depandView, Integer[] listData,
                                      AdapterView.OnItemClickListener onItemClickListener) {

        // Content, adapter and listener are set only on creation, so listData and
        // onItemClickListener passed on later calls are ignored.
        if (popupWindow == null) {
            // Width is 147 dp, converted to pixels for the popup.
            final int listviewWidth = 147;
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_net_disk_pop_list, null);
            ListView listView = (ListView)contentView.findViewById(R.id.lv_netdisk_pop_listview);

            popupWindow = new PopupWindow(contentView
                    , DeviceUtil.dp2px(this, listviewWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background lets outside touches dismiss the popup on older platform
            // versions, together with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.update();

            filterAdapter = new FilterPopListAdapter(this, R.layout.item_net_disk_pop);
            // Row 0, the unfiltered view, starts highlighted; the logout handler puts it back
            // there through filterAdapter.
            filterAdapter.setSelectPosition(0);
            filterAdapter.loadData(Arrays.asList(listData));
            listView.setAdapter(filterAdapter);
            listView.setOnItemClickListener(onItemClickListener);
        }

        // Each call toggles: a hidden popup drops down under the anchor and a showing one is
        // dismissed.
        if (!popupWindow.isShowing()) {
            final int xOffsetDp = 26;
            // The popup opens 26 dp to the left of and 12 dp above the anchor's lower-left corner,
            // both converted to pixels.
            final int xOffset = -DeviceUtil.dp2px(this, xOffsetDp);
            final int yOffset = -DeviceUtil.dp2px(this, 12);
            popupWindow.showAsDropDown(depandView, xOffset, yOffset);

        } else {
            popupWindow.dismiss();
        }
        return popupWindow;
    }

    // 刷新用户徽标等级
    private void refreshLevelView() {
        // Badges and level are shown only for a logged-in user; this runs each time the fragment
        // reports storage size.
        if (netDiskDependency.isLogin()) {
            UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showLevelAndBadge(this, llBadge);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_netdisk_main_sort) {// 排序
            showSortDialog();
        } else if (id == R.id.bt_netdisk_main_login) {// 登录
            // Without a dependency instance the login button does nothing; after a login the
            // callback starts the fragment's pull-to-refresh.
            if (netDiskDependency != null) {
                netDiskDependency.startLoginActivity(NetDiskMainActivity.this, new Callback0() {
                    @Override
                    public void call() {
                        netDiskListFragment.autoPullToRefresh(true);
                    }
                });

            }
        } else if (id == R.id.tv_netdisk_main_search) {// 搜索栏
            PageCtrl.startNetDiskSearchActivity(NetDiskMainActivity.this);

        } else if (id == R.id.tv_netdisk_main_download) {// 下载
            // Download, move and delete all need a non-empty checked list and show the same
            // no-selection toast otherwise.
            if (CollectionUtils.isEmpty(netDiskListFragment.getCheckedIndexList())) {
                CommonToast.showShortToast(this, R.string.netdisk_no_file_selected);

            } else {
                // 传送任务到后台下载
                NetDiskFileDownloadImpl.downloadFiles((Activity)mContext, netDiskListFragment.getcheckedFileList(), new SimpleTransferListener());
                // After the files are handed to the background download, multi-select closes and
                // pull-to-refresh turns back on.
                setMultiViewVisibility(false);
                netDiskListFragment.openRefreshMode();
            }

        } else if (id == R.id.tv_netdisk_main_move) {// 移动
            if (CollectionUtils.isEmpty(netDiskListFragment.getCheckedIndexList())) {
                CommonToast.showShortToast(this, R.string.netdisk_no_file_selected);

            } else {
                // Unlike download and delete, move keeps multi-select open until the target-folder
                // screen returns an OK result.
                PageCtrl.startNetDiskFileListActivity((Activity)mContext, netDiskListFragment.getcheckedList());
            }

        } else if (id == R.id.tv_netdisk_main_delete) {// 删除
            if (CollectionUtils.isEmpty(netDiskListFragment.getCheckedIndexList())) {
                CommonToast.showShortToast(this, R.string.netdisk_no_file_selected);

            } else {
                NetDiskDialogUtil.showDeleteFilesDialog((Activity)mContext, netDiskListFragment.getcheckedList(), null, new NetDiskDialogUtil.OnDialogCallBack() {
                    @Override
                    public void onComplete(Object obj) {
                        // 删除文件成功
                        Log.d(TAG, "deleteFile onSuccess batch");
                        // After a confirmed delete, multi-select closes and the list reloads after
                        // the default 300 ms delay.
                        setMultiViewVisibility(false);
                        onAutoRefreshList();
                    }
                });
            }
        }
    }

    @Override
    public void onRefreshDir(String fileId, String fileName) {
        // Kept so the filter popup can restore the folder title when its unfiltered row is chosen
        // again.
        currentDirName = fileName;
        // An empty name means the root folder: the net-disk title with no left button.
        if (TextUtils.isEmpty(fileName)) {
            titleBar.setTitle(getString(R.string.netdisk));
            titleBar.showLeftButton(false);
        } else {
            titleBar.setTitle(fileName);
            titleBar.showLeftButton(true);
        }
    }

    @Override
    public void onRefreshNetDiskSize(long usedSize, long totalSize) {
        tvCapacity.setText(getString(R.string.netdisk_used, FileSizeUtil.getHumanFileSize(usedSize)
            , FileSizeUtil.getHumanFileSize(totalSize)));
        // Percent of space used, rounded; totalSize 0 is replaced by 1 to avoid division by zero,
        // so 256 MB used of 1024 MB gives 25 and 1 of 3 gives 33.
        pbCapacityProgress.setProgress(Math.round(usedSize * 100.0f / (totalSize == 0 ? 1 : totalSize)));
        refreshLevelView();
    }

    @Override
    public void onAutoRefreshList() {
        // Default delay of 300 ms, used after a batch delete.
        onAutoRefreshList(300);
    }

    @Override
    public void onAutoRefreshList(long delayTime) {
        // Refresh mode turns on at once, while the pull-to-refresh itself runs on the main thread
        // after the delay, posted through the content container.
        this.netDiskListFragment.openRefreshMode();
        flContentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                netDiskListFragment.autoPullToRefresh();
            }
        }, delayTime);
    }

    /**
     * The fragment's scroll position is not used by this screen.
     */
    @Override
    public void onScrollChanged(int scrollY) {
    }

    /**
     * Loading state from the fragment is not shown by this screen.
     */
    @Override
    public void onShowLoading(boolean isLoading) {

    }

    @Override
    public void refreshSelectedCount(int count, boolean isCheckAll) {
        // The actions are enabled when anything is checked; with count 0 and isCheckAll false,
        // download, move and delete are all disabled.
        Boolean enabled = isCheckAll || count > 0;
        // A code-driven change, so the check-all listener's isPressed test keeps it from calling
        // back into the fragment.
        cbCheckAll.setChecked(isCheckAll);
        tvDownload.setEnabled(enabled);
        tvMove.setEnabled(enabled);
        tvDelete.setEnabled(enabled);
    }

    /**
     * Sticky, so the last posted count arrives right at registration in onCreate; only net-disk
     * counts update the transfer button's label.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TransferNumChangeEvent event) {
        if (titleBar != null) {
            if (event.getCategory() != null && event.getCategory() == TransferCategory.NET_DISK) {
                titleBar.setPlayText(event.getCount());
            }
        }
    }

    /**
     * Resets the shared login cache to logged out, user 0, and moves the filter highlight back to
     * row 0; if the dependency then also reports logged out with id 0, the next
     * changeLoginStatusView sees no change and skips refreshPageStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetDiskLogoutEvent event) {
        Variable.isLogin = false;
        Variable.userId = 0;
        if (filterAdapter != null) {
            filterAdapter.setSelectPosition(0);
            filterAdapter.notifyDataSetChanged();
        }
    }



}
