/*
 * Lists downloaded courseware in a swipe-to-delete list and lets the user preview, resume
 * downloading, share, sync to the cloud or delete each entry. The list has two modes held in
 * mMode: in NORMAL, taps open a preview or the downloading screen and left swipes show a delete
 * item; in DELETE, taps toggle checkboxes and a bottom bar offers select-all and batch delete.
 * Local data loading and any download requested through intent extras start only once storage
 * permission is held. Row download state is redrawn from FileDownloadEvent posts, and
 * syncingFilePath carries the file being synced from the sync call to the success or failure
 * callback.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.courseware.interfaces.OnMoreClickListener;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.presenter.ISyncCloudContract;
import com.nd.pptshell.courseware.presenter.impl.SyncCloudPresenter;
import com.nd.pptshell.courseware.ui.adapter.LocalCourseAdapter;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.courseware.ui.view.CircleProgressView;
import com.nd.pptshell.courseware.ui.view.ILocalCourseContract;
import com.nd.pptshell.courseware.ui.view.ISelectCallback;
import com.nd.pptshell.courseware.ui.view.LocalCoursePresenter;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.helper.StoragePermissionHelper;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.transferppt.model.PptMode;
import com.nd.pptshell.tools.transferppt.view.CourseLocalPreviewActivity;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.pptshell.view.dialog.TrafficTipDialog;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalCourseActivity extends BaseActivity
        implements ILocalCourseContract.IView, ISyncCloudContract.IView, LcmsCourseManager.DownloadCallBack, PermissionUtils.OnPermissionRequestCallBack {
    private FrameLayout flLoadingView;
    private View loadingView;
    private View emptyView;
    private SwipeMenuListView mSwipeMenuListView;
    private LocalCourseAdapter mCourseAdapter;
    private TitleBar titleBar;
    /**
     * Decides what a row tap does and whether the batch-delete bar is shown; the title bar's
     * secondary button flips it between NORMAL and DELETE.
     */
    private PptMode mMode = PptMode.NORMAL;
    /**
     * Kept as a field so the normal swipe menu can be put back when leaving multi-select, which
     * swaps in an empty creator.
     */
    private SwipeMenuCreator creator;
    private RelativeLayout llDelContainer;
    private View vContainerShadow;
    private TextView selectNum;
    private CheckBox cbCheck;
    private TextView btnDelete;
    /**
     * Stays null until storage permission is held and the 450 ms delay in initLocalCourseware has
     * passed.
     */
    private ILocalCourseContract.IPresenter mPresenter;
    private ISyncCloudContract.IPresenter syncCloudPresenter;
    /**
     * Set by both sync methods and read by onSyncSuccess and onSyncFailed, so the analytics event
     * reports the file whose sync produced the result.
     */
    private String syncingFilePath;
    private StoragePermissionHelper mStoragePermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData so the adapter, list and title bar exist before any
        // download, toast or data work starts.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterLocalCourse();
    }

    private void initData() {
        mStoragePermissionHelper = new StoragePermissionHelper(this);
        // If permission is granted through the system prompt, onPermissionsGranted runs the same
        // externalDownload and initLocalCourseware pair as the branch below.
        mStoragePermissionHelper.requestPermission();

        // Created before the permission check, so share-dialog syncing does not depend on storage
        // permission.
        syncCloudPresenter = new SyncCloudPresenter(this);
        // Permission already held: handle any download passed in the intent and start loading
        // local data right away.
        if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            externalDownload(getIntent());
            initLocalCourseware();
        }
    }

    /**
     * Posts presenter creation 450 ms later on the calling thread's looper. Until then the list
     * shows loadingView as its empty view.
     */
    private void initLocalCourseware() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter = new LocalCoursePresenter(LocalCourseActivity.this);
            }
        }, 450);
    }

    /**
     * Reads the id, url and name extras. Nothing happens unless both url and name are non-empty.
     * With no network only a toast is shown; otherwise the detail lookup runs, with the id passed
     * through as received, possibly null.
     */
    private void externalDownload(Intent intent) {
        String id = intent.getStringExtra("key_courseware_id");
        String downloadUrl = intent.getStringExtra("key_courseware_url");
        String fileName = intent.getStringExtra("key_courseware_name");
        Log.d(TAG, "Schema download name: " + fileName + " url: " + downloadUrl);

        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName)) {
            if (!WifiConditionUtils.isNetAvailable(this)) {
                CommonToast.showShortToast(this, R.string.courseware_no_network_tip1);
            } else {
                requestCourseDetailData(id, downloadUrl);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_local_course);
        flLoadingView = (FrameLayout) findViewById(R.id.fl_onloading_container);
        loadingView = findViewById(R.id.include_loadingview);
        llDelContainer = (RelativeLayout) findViewById(R.id.ll_delete_container);
        vContainerShadow = findViewById(R.id.ll_delete_container_shadow);
        selectNum = (TextView) findViewById(R.id.tv_selected_num);
        cbCheck = (CheckBox) findViewById(R.id.cb_local_course);
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made in code, from the adapter callback or on entering
                // multi-select, also fire this listener; the isPressed check keeps those from
                // re-running allSelected, so only a real user tap on the box selects or clears
                // everything.
                if (buttonView.isPressed()) {
                    allSelected(isChecked);
                }
            }
        });
        btnDelete = (TextView) findViewById(R.id.btn_batch_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on selectNum always holding a plain integer, which showSelectNum,
                // allSelected and the delete paths keep in step. With a count of 1 the checked row
                // is found so the dialog can quote its file name. Any other count shows a
                // count-only dialog with a null item, which makes the confirm path use
                // delMultiFile.
                int number = Integer.parseInt(selectNum.getText().toString());
                PPTCourseDownloadInfo item;
                if (number == 1) {
                    for (int i = 0; i < mCourseAdapter.getData().size(); i++) {
                        item = mCourseAdapter.getData().get(i);
                        if (item.getCheck()) {
                            showDeleteDlg(FileUtils.getFileName(item.getPath()), 1, item);
                        }
                    }
                } else {
                    showDeleteDlg("", number, null);
                }

                // Records whether the select-all box was ticked when delete was pressed.
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteLocalCourseware(cbCheck.isChecked());
            }
        });

        titleBar = (TitleBar) findViewById(R.id.titlebar_local_course);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(false);
        titleBar.setRightButtonLevel(TitleBar.ButtonType.Secondary);
        titleBar.getSecondaryButton().setText(R.string.courseware_multi_selection);
        titleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering multi-select: SwipeMenuListView builds its menus from the creator set
                // when the adapter is attached, so an empty creator is installed and the adapter
                // is set again to turn swiping off.
                if (mMode == PptMode.NORMAL) {
                    titleBar.getSecondaryButton().setText(R.string.dlg_cancel);
                    // no swipe menu while multi-selecting
                    mSwipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
                        @Override
                        public void create(SwipeMenu menu) {
                        }
                    });
                    mSwipeMenuListView.setAdapter(mCourseAdapter);

                    mMode = PptMode.DELETE;
                    mCourseAdapter.setMode(PptMode.DELETE);

                    // Clears every check mark before the bar appears, so selections from an
                    // earlier multi-select session do not carry over.
                    allSelected(false);
                    cbCheck.setChecked(false);
                    llDelContainer.setVisibility(View.VISIBLE);
                    vContainerShadow.setVisibility(View.VISIBLE);

                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterLocalCourseMultiSelect();
                } else {
                    // Leaving multi-select restores the delete-item creator and reattaches the
                    // adapter so swiping works again. Items keep their check flags until the next
                    // entry clears them.
                    titleBar.getSecondaryButton().setText(R.string.courseware_multi_selection);
                    mSwipeMenuListView.setMenuCreator(creator);
                    mSwipeMenuListView.setAdapter(mCourseAdapter);

                    mMode = PptMode.NORMAL;
                    mCourseAdapter.setMode(PptMode.NORMAL);
                    mCourseAdapter.notifyDataSetChanged();
                    llDelContainer.setVisibility(View.GONE);
                    vContainerShadow.setVisibility(View.GONE);

                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventCancelLocalCourseMultiSelect();
                }
            }
        });
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        titleBar.showLogo(false);
        titleBar.showBackground(true);
        titleBar.setTitle(getString(R.string.tool_tv_local_course));

        mSwipeMenuListView = (SwipeMenuListView) findViewById(R.id.lv_local_course);

        // The loading view stands in as the empty view until setEmptyView swaps in the real empty
        // state.
        mSwipeMenuListView.setEmptyView(loadingView);
        emptyView = findViewById(R.id.include_emptyview);
        emptyView.findViewById(R.id.tv_search_desc).setVisibility(View.GONE);
        // Builds a single delete item, so it is always index 0 in the menu-click listener below.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(com.nd.pptshell.ui.connectlist.R.drawable.bg_btn_delete);
                // set item width
                deleteItem.setWidth(getApplicationContext().getResources().getDimensionPixelSize(com.nd.pptshell.ui.connectlist.R.dimen.swipemenu_item_width));
                // set a icon
                deleteItem.setIcon(com.nd.pptshell.ui.connectlist.R.drawable.icon_connect_del);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(14);
                deleteItem.setTitle(com.nd.pptshell.ui.connectlist.R.string.label_del);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mSwipeMenuListView.setMenuCreator(creator);
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // NORMAL-mode taps take one of three paths. An item with a non-empty etag on a
                // connected network opens the online preview. Otherwise, taskId 0 means no
                // download task is tracked, so the local file is previewed. Any other taskId
                // restarts the download after the traffic notice and opens the downloading screen.
                // For example, an item with no etag and taskId 0 goes to goPreview, whether or not
                // the device is online.
                if (mMode == PptMode.NORMAL) {
                    PPTCourseDownloadInfo item = mCourseAdapter.getItem(position);

                    if (WifiConditionUtils.isNetConnected(LocalCourseActivity.this)
                            && !TextUtils.isEmpty(item.getEtag())) {
                        CoursePreviewActivity.startCoursePreviewActivity(LocalCourseActivity.this,
                                item.getEtag(),
                                FileUtils.getFileName(item.getPath()),
                                item.getTotalBytes(),
                                item.getUrl(),
                                item.getPptThumbileCount() != null ? item.getPptThumbileCount() : 0,
                                CourseUtil.getPptTagName(item.getHots()),
                                item.getPath());

                    }else if (item.getTaskId() == 0){
                        goPreview(item.getPath(),
                                item.getPptThumbileCount() != null ? item.getPptThumbileCount() : 0,
                                CourseUtil.getPptTagName(item.getHots()));
                    }else {
                        PPTCourseDownloadInfo info = mCourseAdapter.getData().get(position);
                        downLoadCourseware(info.getUrl(), FileUtils.getFileNameWithoutExtension(info.getPath()));
                        CourseDownloadingActivity.startCourseDownloadingActivity(
                                mContext,
                                info.getTaskId(),
                                false,
                                FileUtils.getFileName(info.getPath()),
                                "" , item.getPptThumbileCount() != null ? item.getPptThumbileCount() : 0,
                                CourseUtil.getPptTagName(item.getHots()));
                    }
                    // Logged for every normal-mode tap, whichever preview or download path was
                    // taken.
                    DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventClickResourceItem(mContext, (Byte) null, item);
                }
                if (mMode == PptMode.DELETE) {
                    // In DELETE mode the tap toggles the row's checkbox through the adapter, which
                    // then reports the new count through the ISelectCallback set below.
                    mCourseAdapter.performCheck(view.findViewById(R.id.cb_course_checkbox));
                }

            }
        });

        mSwipeMenuListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        switch (index) {
                            case 0:
                                // Index 0 is the only item the creator adds, so it always means
                                // delete.
                                PPTCourseDownloadInfo item = mCourseAdapter.getItem(position);
                                showDeleteDlg(FileUtils.getFileName(item.getPath()), 1, item);
                                break;
                        }
                        return false;
                    }
                });

        mSwipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mCourseAdapter = new LocalCourseAdapter(this);
        // Keeps the count label, the delete button's enabled state and the select-all box in step
        // with the adapter's checks; a count of 0 disables delete.
        mCourseAdapter.setCallBack(new ISelectCallback() {
            @Override
            public void showSelectNum(int num, boolean selectALL) {
                selectNum.setText(Integer.toString(num));
                btnDelete.setEnabled(num != 0);
                cbCheck.setChecked(selectALL);
            }
        });

        mSwipeMenuListView.setAdapter(mCourseAdapter);

        mCourseAdapter.setOnMoreClickListener(new OnMoreClickListener() {
            @Override
            public void onClick(final int position, View v) {
                // The share dialog opens only when ClickResponseHelper.onClick() returns true;
                // otherwise the tap is dropped.
                if (ClickResponseHelper.getInstance(LocalCourseActivity.this).onClick()) {
                    final PPTCourseDownloadInfo item = mCourseAdapter.getItem(position);
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle(FileUtils.getFileName(item.getPath()));
                    shareBean.setThumbUrl(VerificationLegalFromField.convertPPTCourseDownloadPath(item.getThumbile()));
                    shareBean.setPath(item.getPath());
                    ShareDialogHelper.showShareDialog((Activity) mContext, shareBean, true, false, true,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 同步到云
                                    if (!TextUtils.isEmpty(item.getEtag())) {
                                        syncOnlineCourseware(item);
                                    } else if (!FileUtils.isFileAvailable(item.getPath())) {
                                        CommonToast.showShortToast(mContext, R.string.courseware_downloading2);
                                    } else {
                                        syncLocalCourseware(item);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the item at the position again when delete is pressed
                                    // in the share dialog, then asks for confirmation as a
                                    // single-item delete.
                                    final PPTCourseDownloadInfo item = mCourseAdapter.getItem(position);
                                    showDeleteDlg(FileUtils.getFileName(item.getPath()), 1, item);
                                }
                            });
                }
            }
        });
    }

    /**
     * Shows the download notice for the url, and only its confirm callback starts the actual
     * download under the given file name.
     */
    private void downLoadCourseware(final String url,final String filename){
        DownloadController.downloadWithNotice(this, url, false, new DownloadController.Callback() {
            @Override
            public void confirm() {
                DownloadController.download(url,filename, null ,false);
            }
        });
    }

    /**
     * The notice is checked against the download url converted from the course's source location,
     * while the download itself is started from the whole course info object.
     */
    private void downLoadCourseware(final PPTCouseInfo courseInfo){
        String url = VerificationLegalFromField.convertPPTCourseDownloadPath(
                courseInfo.getLcmsTeachInfo().getSource().getLocation());
        DownloadController.downloadWithNotice(this, url, false, new DownloadController.Callback() {
            @Override
            public void confirm() {
                DownloadController.download(courseInfo,false);
            }
        });
    }

    /**
     * A url with a PPT suffix is looked up as a courseware resource and anything else as a lesson
     * plan. A successful reply with a bean starts the download 200 ms later, casting the bean to
     * PPTCouseInfo. A null reply or bean ends quietly after hiding the loading state, and a
     * failure only shows a retry toast.
     */
    public void requestCourseDetailData(String uuid, String url) {
        ResourceType resType;
        if (CourseUtil.isPptFileSuffix(url)) {
            resType = ResourceType.COURSE;
        } else {
            resType = ResourceType.LESSON_PLANS;
        }
        final ICourseManager courseManager = new CourseManager.Builder(this).builder();
        courseManager.getResDetailFromId(resType, uuid, new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(final JsonRpc course) {
                hideLoading();
                if (null == course || null == course.getBean()) {
                    return;
                }

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downLoadCourseware((PPTCouseInfo) course.getBean());
                        // The handler is local to this reply, so clearing its queue only drops
                        // this callback's own messages.
                        handler.removeCallbacksAndMessages(null);
                    }
                },200);
            }

            @Override
            public void onCanceled() {
                hideLoading();
            }

            @Override
            public void onFailed(Throwable e) {
                CommonToast.showShortToast(LocalCourseActivity.this, R.string.live_load_error_again);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The download callback methods below are left empty. Row progress on this screen comes from
     * onEventMainThread instead.
     */
    @Override
    public void trafficReminder() {
    }

    @Override
    public void progress(long downloadId, PPTCourseDownloadInfo info) {

    }

    @Override
    public void addTask(long downloadId, PPTCourseDownloadInfo info) {

    }

    @Override
    public void pause(long downloadId, PPTCourseDownloadInfo info) {

    }

    @Override
    public void failure(long downloadId, int reason) {

    }

    @Override
    public void complete(long downloadId, PPTCourseDownloadInfo info) {

    }

    @Override
    public void pending(long downloadId, PPTCourseDownloadInfo info) {

    }

    @Override
    public void onSuccess(long downloadId, PPTCourseDownloadInfo info) {

    }

    @Override
    public void refreshLocalData(List<PPTCourseDownloadInfo> data) {
        // Replaces the adapter's whole data set with the list from the local-course contract.
        mCourseAdapter.initData(data);
    }

    /**
     * Sets every item's check flag, then hands the adapter a fresh list holding the same item
     * objects. The label shows either the full count or 0. For example, with 5 items and isAll
     * true the label reads "5" and delete is enabled; with isAll false it reads "0" and delete is
     * disabled.
     */
    @Override
    public void allSelected(boolean isAll) {
        List<PPTCourseDownloadInfo> tmpData = new ArrayList<PPTCourseDownloadInfo>();
        tmpData.addAll(mCourseAdapter.getData());

        PPTCourseDownloadInfo item;
        for (Iterator<PPTCourseDownloadInfo> it = tmpData.iterator(); it.hasNext(); ) {
            item = it.next();
            item.setCheck(isAll);
        }

        mCourseAdapter.initData(tmpData);

        if (isAll) {
            selectNum.setText(Integer.toString(tmpData.size()));
            btnDelete.setEnabled(true);
        } else {
            selectNum.setText("0");
            btnDelete.setEnabled(false);
        }
    }

    @Override
    public void showRightButton(boolean flag) {
        titleBar.showRightButton(flag);
    }

    @Override
    public void setEmptyView() {
        // Hides the loading spinner and makes emptyView the list's empty view, so it appears
        // whenever the adapter has no rows.
        loadingView.setVisibility(View.GONE);
        mSwipeMenuListView.setEmptyView(emptyView);
    }

    /**
     * Only visible rows are checked. Child index i is relative to the first visible row, so with
     * rows 10 to 14 on screen i runs from 0 to 4. Each row's first child carries the adapter's
     * ViewHolder tag, and only the row whose taskId matches the event is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        int firstPos = mSwipeMenuListView.getFirstVisiblePosition();
        int lastPos = mSwipeMenuListView.getLastVisiblePosition();

        for (int i = 0; i <= lastPos - firstPos; i++) {
            ViewGroup itemView = (ViewGroup)mSwipeMenuListView.getChildAt(i);
            LocalCourseAdapter.ViewHolder viewHolder = (LocalCourseAdapter.ViewHolder) itemView.getChildAt(0).getTag();
            if(viewHolder.taskId == event.taskId){
                dealWithProgress(itemView , event , i);
            }
        }
    }

    /**
     * Splits the adapter data into checked items, which are deleted, and unchecked items, which
     * are kept. A tracked download is cleared before its file is removed, and the kept items
     * become the new data set.
     */
    private void delMultiFile() {
        List<PPTCourseDownloadInfo> deleteList = new ArrayList<>();
        List<PPTCourseDownloadInfo> tmpData = new ArrayList<PPTCourseDownloadInfo>();
        PPTCourseDownloadInfo item;
        for (Iterator<PPTCourseDownloadInfo> it = mCourseAdapter.getData().iterator(); it.hasNext(); ) {
            item = it.next();
            if (item.getCheck()) {
                deleteList.add(item);
                if (item.getTaskId() != 0){
                    DownloadController.clearTask(item.getTaskId(), false);
                }
                File file = new File(item.getPath());
                if (file.exists()) {
                    boolean resultBoolean = file.delete();
                    Log.i("delete result:   ", " " + resultBoolean);
                }
            } else {
                tmpData.add(item);
            }
        }

        // When nothing is left, the empty state replaces the list, and the delete bar, its shadow
        // and the right button are hidden.
        if (tmpData.size() == 0) {
            setEmptyView();
            llDelContainer.setVisibility(View.GONE);
            vContainerShadow.setVisibility(View.GONE);
            titleBar.showRightButton(false);
        }
        mCourseAdapter.initData(tmpData);
        // Resets the count label and disables delete, since no kept item is checked.
        selectNum.setText("0");
        btnDelete.setEnabled(false);

        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnsureDeleteLocalCourseware(true,deleteList);
    }

    /**
     * Returns the checked items for analytics. Any exception while iterating gives an empty list
     * rather than a partial one.
     */
    private List<PPTCourseDownloadInfo> getDeleteCourseList(){
        List<PPTCourseDownloadInfo> deleteList = new ArrayList<>();
        try {
            PPTCourseDownloadInfo item;
            for (Iterator<PPTCourseDownloadInfo> it = mCourseAdapter.getData().iterator(); it.hasNext(); ) {
                item = it.next();
                if (item.getCheck()) {
                    deleteList.add(item);
                }
            }
        }catch (Exception e){
            deleteList.clear();
        }
        return deleteList;
    }

    /**
     * A non-zero taskId means a download task exists, so it is cleared first. If the final file is
     * missing, the partial download at path plus ".temp" is removed instead; for example, "a.ppt"
     * falls back to "a.ppt.temp".
     */
    private void delSingleFile(final PPTCourseDownloadInfo item) {
        if (item.getTaskId() != 0) {
            DownloadController.clearTask(item.getTaskId(), false);
        }

        File file = new File(item.getPath());
        if (file.exists()) {
            boolean resultBoolean = file.delete();
            Log.i("delete result:   ", " " + resultBoolean);
        } else {
            File fileTemp = new File(item.getPath() + ".temp");
            if (fileTemp.exists()) {
                boolean resultBoolean = fileTemp.delete();
                Log.i("delete fileTemp result:   ", " " + resultBoolean);
            }
        }

        // Removes the item from the adapter's own list and then notifies, rather than installing a
        // new list. Emptying it switches to the empty state and hides the bar.
        mCourseAdapter.getData().remove(item);
        if (mCourseAdapter.getData().size() == 0) {
            setEmptyView();
            titleBar.showRightButton(false);
            llDelContainer.setVisibility(View.GONE);
            vContainerShadow.setVisibility(View.GONE);
        }
        mCourseAdapter.notifyDataSetChanged();

        // The inline ArrayList wraps the single deleted item for the same analytics call that
        // batch delete uses.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnsureDeleteLocalCourseware(true, new ArrayList<PPTCourseDownloadInfo>(){{add(item);}});
    }

    /**
     * The size text is updated on every event. Each event type then picks an icon and a
     * CircleProgressView type; only progress events pass the percentage, and completion hides the
     * indicator.
     */
    private void dealWithProgress(View view , FileDownloadEvent event , int position){
        CircleProgressView cpvView = (CircleProgressView) view.findViewById(R.id.cpv_downloadd_progress);

        TextView sizeText = (TextView) view.findViewById(R.id.tv_course_size);
        sizeText.setText(FileSizeUtil.getHumanFileSize(event.totalBytes));

        switch (event.eventType) {
            case pending:
                cpvView.setImageDrawable(getResources().getDrawable(R.drawable.local_courseware_download_start));
                cpvView.setType(4);
                break;
            case progress:
                cpvView.setImageDrawable(getResources().getDrawable(R.drawable.local_courseware_download_paused));
                cpvView.setType(0);
                cpvView.setProgress(event.progress);
                break;
            case paused:
                cpvView.setImageDrawable(getResources().getDrawable(R.drawable.local_courseware_download_start));
                cpvView.setType(3);
                break;
            case completed:
                cpvView.setType(1);
                cpvView.setVisibility(View.GONE);
                break;
            case error:
                cpvView.setImageDrawable(getResources().getDrawable(R.drawable.local_courseware_download_failed));
                cpvView.setType(5);
                break;
            default:
                break;
        }
    }

    public void goPreview(String path, int pptPageSize, String pptTagName) {
        // Opens the local preview only when the inherited clickResponseHelper accepts the tap.
        if (clickResponseHelper.onClick()) {
            CourseLocalPreviewActivity.start(this, path, false, 0, "", "", pptPageSize, pptTagName);
        }
    }

    /**
     * A selectedNum of 1 quotes content as a file name and requires a non-null item for the
     * confirm path. Any other count shows the formatted count and deletes every checked item. Both
     * buttons close the dialog first. Cancel still logs the would-be deletions with a false flag,
     * using the given item or, when it is null, the checked items.
     */
    private void showDeleteDlg(final String content, final int selectedNum, final PPTCourseDownloadInfo item) {
        DialogBuilder builder = new DialogBuilder(this);
        String str;
        if (selectedNum == 1) {
            str = getResources().getString(R.string.transferppt_do_delete1, "\"" + content + "\"");
        } else {
            str = String.format(mContext.getString(R.string.transferppt_do_delete2), selectedNum);
        }

        builder.setContent(str);
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return LocalCourseActivity.this.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dlg) {
                dlg.dismiss();
                List<PPTCourseDownloadInfo> list = new ArrayList<>();
                if (item == null){
                    list.addAll(getDeleteCourseList());
                } else {
                    list.add(item);
                }

                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnsureDeleteLocalCourseware(false,list);
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return LocalCourseActivity.this.getString(R.string.global_delete);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dlg) {
                dlg.dismiss();
                if (selectedNum == 1) {
                    delSingleFile(item);
                } else {
                    delMultiFile();
                }
                // Runs after either delete path so the adapter can recount its remaining checks.
                mCourseAdapter.updateDeleteCount();
            }
        });
        builder.show();
    }

    @Override
    public void startBtnAnim(AnimationDrawable animDrawable, int type) {

    }

    /**
     * Records the path for the result callbacks. A null thumbnail count becomes page size 0.
     * Doc-suffixed files are synced as lesson plans and everything else as courseware, both by
     * etag.
     */
    public void syncOnlineCourseware(PPTCourseDownloadInfo item) {
        syncingFilePath = item.getPath();

        int pptPageSize = 0;
        if (item.getPptThumbileCount() != null) {
            pptPageSize = item.getPptThumbileCount();
        }
        String pptTag = CourseUtil.getPptTagName(item.getHots());
        ResourceType resType;
        if (CourseUtil.isDocFileSuffix(syncingFilePath)) {
            resType = ResourceType.LESSON_PLANS;
        } else {
            resType = ResourceType.COURSE;
        }
        if (resType == ResourceType.COURSE) {
            syncCloudPresenter.syncOnlineCoursewareToCloud(item.getEtag(), FileUtils.getFileName(item.getPath()),
                    item.getTotalBytes(), pptPageSize, pptTag, -1, null);
        } else if (resType == ResourceType.LESSON_PLANS){
            syncCloudPresenter.syncOnlineLessonPlansToCloud(item.getEtag(), FileUtils.getFileName(item.getPath()),
                    item.getTotalBytes(), pptPageSize, pptTag, -1, null);
        } else {
            Log.e(TAG, "资源类型未知，同步失败");
        }
    }

    /**
     * Checks run in order: not logged in shows the login dialog, no network shows the network
     * toast, and too large a file shows the size toast. Only then is the upload started.
     */
    public void syncLocalCourseware(final PPTCourseDownloadInfo item) {
        if (!App.isLogin()) {
            startLoginActivity();
            return;
        }
        if (!WifiConditionUtils.isNetAvailable(App.context())) {
            onNetworkError(null);
            return;
        }

        syncingFilePath = item.getPath();

        int pptPageSize = 0;
        if (item.getPptThumbileCount() != null) {
            pptPageSize = item.getPptThumbileCount();
        }

        final String pptTag = CourseUtil.getPptTagName(item.getHots());
        ResourceType resType;
        if (CourseUtil.isDocFileSuffix(syncingFilePath)) {
            resType = ResourceType.LESSON_PLANS;
        } else {
            resType = ResourceType.COURSE;
        }

        //判断文件大小是否超限
        if (FileSizeUtil.getFilesSize(item.getPath()) > 1.34217728E8) {
            ToastHelper.showShortToast(this, R.string.courseware_upload_size_more_than_limit);
        } else {
            final ResourceType type = resType;
            final int pageSize = pptPageSize;
            // The preference defaults to true, so the traffic notice shows on non-Wi-Fi networks
            // unless it was turned off. In that case the upload runs only from the dialog's
            // callback.
            boolean isNotice = PreferenceUtil.getValue(mContext
                    , "enableSyncPptOptions", true);
            if (!NetworkUtils.isWifiConnected(mContext) && isNotice) {
                TrafficTipDialog dialog = new TrafficTipDialog(this);
                dialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.PPT_CLOUD_SYNC, new com.nd.pptshell.command.Callback() {
                    @Override
                    public void callback() {
                        syncCloudPresenter.syncLocalToCloud(type, syncingFilePath, pageSize, pptTag, null);
                    }
                });
            } else {
                syncCloudPresenter.syncLocalToCloud(resType, item.getPath(), pptPageSize, pptTag, null);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, is ignored, so neither the
        // granted nor the denied callback fires.
        if (grantResults != null && grantResults.length > 0) {
            PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Same start-up pair as initData's permission-held branch.
        externalDownload(getIntent());
        initLocalCourseware();
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
		// The screen closes when storage permission is refused, since the local files cannot be
		// listed.
		finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any pending start of the local preview opened from this screen, then logs how
        // many entries were still listed.
        CourseLocalPreviewActivity.cancelStart();
        if (mCourseAdapter != null && mCourseAdapter.getData() != null) {
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventExitLocalCourse(mCourseAdapter.getData().size());
        }
    }

    @Override
    public void onSyncSuccess(String rsMsg) {
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_success);
        // Reports the file recorded in syncingFilePath, so it reflects whichever sync method ran
        // last.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud("",syncingFilePath,
                FileUtils.getFileSize(syncingFilePath),true, getString(R.string.courseware_sync_cloud_success));
    }

    @Override
    public void onSyncFailed(String errorMsg, String rsMsg) {
        // A server-supplied message takes priority over the generic failure toast.
        if (TextUtils.isEmpty(errorMsg)) {
            ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_failed);
        } else {
            ToastHelper.showShortToast(this, errorMsg);
        }
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventPreviewLocalCourseSyncCloud("",syncingFilePath,
                FileUtils.getFileSize(syncingFilePath),false, getString(R.string.courseware_sync_cloud_failed));
    }

    @Override
    public void onNetworkError(String rsMsg) {
        ToastHelper.showShortToast(this, R.string.courseware_sync_cloud_network_failed);
    }

    @Override
    public void showSyncingToast() {
        ToastHelper.showShortToast(this, R.string.courseware_syncing_file);
    }

    @Override
    public void startLoginActivity() {
        // Shows a login prompt dialog instead of opening the login screen directly.
        DialogUtil.showLoginTipDialog(this);
    }

}
