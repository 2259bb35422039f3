/*
 * Shows the list of file-transfer records between the phone and the PC, and starts uploads from
 * it. The presenter owns the record adapter and tracks the current uploading and downloading
 * record. Event handlers in this activity feed it the task ids and percentages they get from
 * transfer events. Files enter in three ways: the "share_file_path" intent extra read in onResume,
 * the browse screen's result passed through the static Constant.choosedFileList, and re-upload
 * events. Each batch is first added to the adapter, then handed to
 * AppService.getTransferFileManager() one file per main-thread Handler post, 120 ms apart. A
 * multi-selection mode swaps the type tab bar for a delete bar.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.AppService;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.TransFileEntry;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.event.CSDownloadProgressEvent;
import com.nd.pptshell.event.FileResumeReceiveExistEvent;
import com.nd.pptshell.event.FileResumeUploadExistEvent;
import com.nd.pptshell.event.FileTransferCancelEvent;
import com.nd.pptshell.event.FileTransferReUploadEvent;
import com.nd.pptshell.event.FileTransferUpProgressEvent;
import com.nd.pptshell.event.OutOfDiskSpace;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.UpLoadSatusEvent;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.presenter.ITransferFileContact;
import com.nd.pptshell.fileintertransmission.presenter.impl.TransferFilePresenter;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferRecordListAdapter;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.order.helper.handle.impl.HandleTransferFileResumeV2Helper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.AbsDownFile;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.GeneralDataHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.content.CheckText;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.TrafficTipDialog;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Also serves as the click listener for the four type tabs, the disconnect banner and the delete
 * button; onClick tells them apart by view id.
 */
public class FileTransferListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FileTransferListActivity";
    /**
     * Value of the "operate_from" extra that collectData reports as a share entry; it is public so
     * that the sender of the intent can set it.
     */
    public static final String OPERATE_FROM_SHARE = "operate_from_share";
    private TitleBar titleBar;

    // 检索类型 Tab按钮
    private LinearLayout llTabLayout;
    private TextView tvTabAlbum;
    private TextView tvTabVideo;
    private TextView tvTabAudio;
    private TextView tvTabFile;

    // 记录下载列表
    private ListView lvRecordList;
    private View headerView;
    private FileTransferRecordListAdapter recordListAdapter;
    // 断开连接
    private RelativeLayout rlDisconnLayout;
    // 多选删除
    private RelativeLayout rlDeleteContainer;
    private View tvRecordDelete;
    private TextView tvSelectedNum;
    private CheckBox cbCheckAll;
    // 注入Presenter
    private ITransferFileContact.IPresenter mPresenter;
    // 分享的文件
    private ArrayList<String> shareUriList = new ArrayList<>();
    // 主线程handler, 用于延迟发送文件
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Position in shareRecordList of the next shared file to upload; shareMuitiFiles sets it back
     * to 0 once it reaches the size of shareUriList.
     */
    private int shareFileIndex = 0;
    /**
     * Position in Constant.choosedFileList of the next file sendMultiFilesToPc uploads; it is set
     * back to 0 when that list is empty or fully sent. The local variable i in onClick shadows it.
     */
    private int i = 0;
    // 分享模式下, 分享文件列表.
    private List<TransferRecordInfo> shareRecordList;
    // 分享文件的后台处理订阅
    private Subscription shareSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_record_list);
        // Views must be looked up before initData, which hands lvRecordList to the presenter and
        // attaches the adapter to it.
        initView();
        initData();
        collectData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets collectData here, and the onResume that follows, read
        // the new extras; otherwise a second share to a running instance would see the old intent.
        setIntent(intent);
        collectData();
    }

    /**
     * Reports the entry point only for the two known "operate_from" values; a missing extra or any
     * other value reports nothing.
     */
    private void collectData() {
        String flag = getIntent().getStringExtra("operate_from");
        if (flag == null) {
            return;
        }
        if (flag.equals("operate_from_notification")) {
            DataAnalysisHelper.getInstance().eventGotoFileTransOutapp("operate_from_notification");
        } else if (flag.equals(OPERATE_FROM_SHARE)) {
            DataAnalysisHelper.getInstance().eventGotoFileTransOutapp(OPERATE_FROM_SHARE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏数字红点
        FileTransferUtil.clearReceiveTipsNumber();
        // onResume picks up shared paths whenever the extra is present. It is cleared after the last
        // file is sent or when the share fails.
        Intent intent = getIntent();
        if (intent != null) {
            // shareUriList is replaced by whatever the extra holds on every resume, so the same
            // paths are shared again until the extra is cleared.
            shareUriList = intent.getStringArrayListExtra("share_file_path");
            if (!CollectionUtils.isEmpty(shareUriList)) {
                shareFilesToPc();
            }
        }
        // Also resets the stored bubble count to 0, so the badge stays hidden after the user has
        // seen the list.
        FileTransferUtil.saveBubbleTipsNumber(this, 0);
    }

    private void initView() {
        titleBar = findViewById(R.id.tb_file_transfer_title_bar);
        llTabLayout = findViewById(R.id.ll_file_transfer_tab);
        tvTabAlbum = findViewById(R.id.tv_file_transfer_tab_album);
        tvTabVideo = findViewById(R.id.tv_file_transfer_tab_video);
        tvTabAudio = findViewById(R.id.tv_file_transfer_tab_audio);
        tvTabFile = findViewById(R.id.tv_file_transfer_tab_file);
        lvRecordList = findViewById(R.id.lv_file_transfer_record_list);
        rlDisconnLayout = findViewById(R.id.in_file_transfer_dis_connection);
        rlDeleteContainer = findViewById(R.id.rl_file_transfer_delete_container);
        tvRecordDelete = findViewById(R.id.tv_file_transfer_record_delete);
        tvSelectedNum = findViewById(R.id.tv_selected_num);
        cbCheckAll = findViewById(R.id.cb_file_transfer_check_all);

        // The left button goes through onBackPressed, so in multi-selection it leaves that mode
        // first; the secondary "cancel" button ends multi-selection directly.
        titleBar.showInlineStatusBar(true);
        titleBar.showLeftButton(true);
        titleBar.showBackButton(true);
        titleBar.showImageButton(false);
        titleBar.setTitle(getString(R.string.homepage_transfer_ppt));
        titleBar.setSecondaryButtonText(getString(R.string.dlg_cancel));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                closeMultiMode();
            }
        });

        tvTabAlbum.setOnClickListener(this);
        tvTabVideo.setOnClickListener(this);
        tvTabAudio.setOnClickListener(this);
        tvTabFile.setOnClickListener(this);
        rlDisconnLayout.setOnClickListener(this);
        tvRecordDelete.setOnClickListener(this);

        // Sets the initial state of the disconnect banner; onConnect and onDisConnect toggle it
        // later.
        if (GlobalParams.isConnected()) {
            rlDisconnLayout.setVisibility(View.GONE);
        } else {
            rlDisconnLayout.setVisibility(View.VISIBLE);
            DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventShowConnectTip();
        }

        // Pages in older records. When the user scrolls back to position 0 while the adapter holds
        // fewer rows than the presenter's total, one more page is appended.
        lvRecordList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First visible position from the previous onScroll call; comparing against it gives
            // the scroll direction.
            private int lastVisibleItemPosition;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > lastVisibleItemPosition) {
                    Log.i(TAG, "上滑");
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    Log.i(TAG, "下滑");
                    // Paging only starts when the first row is reached while scrolling toward the
                    // top and more records exist; an equal count means everything is loaded.
                    if (firstVisibleItem == 0
                            && mPresenter != null
                            && recordListAdapter.getCount() != mPresenter.getTotal()) {
                        // 记录当前第一个可见item距离lv顶部的距离
                        View firstViewItem = lvRecordList.getChildAt(0);
                        // The pixel offset of the top row is kept so the list does not visibly
                        // jump after rows are added above it.
                        int topOffset = 0;
                        if (firstViewItem != null) {
                            topOffset = firstViewItem.getTop();
                        }

                        // appendTransferRecordList runs synchronously, so the count difference is
                        // the number of rows added. Example: with 20 rows before and 40 after,
                        // readLength is 20, and setSelectionFromTop(20, topOffset) puts the row
                        // that used to be first back at its old offset.
                        int startPosition = recordListAdapter.getCount();

                        showPageLoadingView();
                        mPresenter.appendTransferRecordList();
                        int endPosition = recordListAdapter.getCount();
                        int readLength = endPosition - startPosition;
                        hidePageLoadingView();
                        // 将ListView定位到指定位置
                        lvRecordList.setSelectionFromTop(readLength, topOffset);
                        // The new rows arrive unchecked, so the count, the delete button and the
                        // select-all box are recomputed.
                        refreshCheckedContainer(recordListAdapter.getCheckedCount());
                    }
                }
                // Updated on every callback, including those that do not page.
                lastVisibleItemPosition = firstVisibleItem;
            }
        });

        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits this to real taps. refreshCheckedContainer and
                // setMultiSelectionVisibility call setChecked from code, which also fires this
                // listener; without the check, those calls would check or uncheck every row.
                if (buttonView.isPressed() && recordListAdapter != null) {
                    recordListAdapter.checkAll(isChecked, true);
                    DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventClickAllCheck();
                }
            }
        });
    }

    private void initData() {
        // The presenter must exist and receive the list view before its adapter is fetched and
        // attached below.
        mPresenter = new TransferFilePresenter(this);
        // 将listview注入到presenter使用
        mPresenter.setListView(lvRecordList);
        // 使用presenter提供的adapter
        recordListAdapter = mPresenter.getAdapter();
        // 增加adapter回调监听
        recordListAdapter.setCallBack(new FileTransferRecordListAdapter.ISelectedCallback() {
            @Override
            public void refreshSelectedCount(int num) {
                refreshCheckedContainer(num);
            }
        });
        lvRecordList.setAdapter(recordListAdapter);
        // false skips notifyDataSetChanged, since the adapter was just attached, and only
        // schedules the scroll to the bottom.
        refreshRecordListView(false);
        // Passes every loaded record to the presenter's picture filter; addRecordListData later
        // passes only newly added records.
        mPresenter.filterPicData((List) recordListAdapter.getAllDatas(), false);
    }

    private void addPageLoadingView() {
        // Inflated once and reused each time paging shows the spinner.
        headerView = View.inflate(this, R.layout.item_file_transfer_header_loading, null);
    }

    private void showPageLoadingView() {
        if (headerView == null) {
            addPageLoadingView();
        }
        // Any IllegalStateException from addHeaderView is swallowed, so the spinner animation
        // below still starts.
        try {
            lvRecordList.addHeaderView(headerView);
        } catch (IllegalStateException e) {

        }

        // 开始旋转
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.file_transfer_loading_anim);
        // 动画插值
        circle_anim.setInterpolator(new LinearInterpolator());
        if (circle_anim != null) {
            headerView.startAnimation(circle_anim);  //开始动画
        }
    }

    private void hidePageLoadingView() {
        if (headerView != null) {
            headerView.clearAnimation();
            lvRecordList.removeHeaderView(headerView);
        }
    }

    /**
     * Runs on an io thread and builds one upload record per shared path. For each path it applies
     * FileUtils.renameFormatFile, moves the record and the file database entry to the new name
     * when the renamed file exists, computes a CRC and inserts the record. The list is filled off
     * the main thread but read only in onNext on the main thread, after the loop has finished.
     */
    private void encapsulatedShareFile() {
        final List<TransferRecordInfo> recordInfoList = new ArrayList<>();
        // Observable.just("") only starts the chain, so that the whole block runs on
        // Schedulers.io.
        shareSubscription = Observable.just("").flatMap(new Func1<String, Observable<Object>>() {

            @Override
            public Observable<Object> call(String s) {
                // First pass: all paths are checked before any record is inserted, so one missing
                // file means none of the batch is recorded.
                for (String path : shareUriList) {
                    if (!FileUtils.isFileExist(path)) {
                        return Observable.error(new FileNotFoundException());
                    }
                }
                // The check is repeated per path, so a file removed between the two passes also
                // ends the chain with FileNotFoundException; records inserted earlier in this loop
                // stay in the database.
                for (String path : shareUriList) {
                    if (!FileUtils.isFileExist(path)) {
                        return Observable.error(new FileNotFoundException());
                    }

                    TransferRecordInfo recordInfo = FileTransferUtil.createUploadFileBean(path);
                    File newFile = FileUtils.renameFormatFile(new File(path));

                    // When renameFormatFile returns null, or its file does not exist, the record
                    // keeps its original name and path.
                    if (newFile != null && FileUtils.isFileExist(newFile.getAbsolutePath())) {
                        FileTransferUtil.updateFilenameInFileDB(FileTransferListActivity.this, newFile.getAbsolutePath(),
                                recordInfo.getTFilePath());
                        recordInfo.setTFileName(newFile.getName());
                        recordInfo.setTFilePath(newFile.getAbsolutePath());
                    }
                    // If reading the file fails, the CRC stays unset and the record is still
                    // inserted and uploaded.
                    try {
                        recordInfo.setTFileCrc(CrcUtils.checksumBufferedInputStream(recordInfo.getTFilePath()));
                    } catch (IOException e) {

                    }
                    FileTransferUtil.insertUploadRecord(FileTransferListActivity.this, recordInfo);
                    recordInfoList.add(recordInfo);
                }

                // A single onNext signals success; the items themselves are passed through
                // recordInfoList.
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failed share is not picked up again by the next onResume.
                getIntent().putParcelableArrayListExtra("share_file_path", null);
                if (e instanceof FileNotFoundException) {
                    ToastHelper.showShortToast(FileTransferListActivity.this, R.string.transferppt_file_not_exist);
                }

            }

            @Override
            public void onNext(Object o) {
                // Adds the rows, keeps the list for shareMuitiFiles, and starts the first upload
                // 120 ms later.
                addRecordListData(recordInfoList);
                shareRecordList = recordInfoList;
                shareMuitiFiles();
            }
        });
    }

    /**
     * On mobile data, with the "enableLocalPptOptions" preference on (its default is true), the
     * traffic dialog's callback builds the records. On Wi-Fi, or when the preference is off, they
     * are built at once. The file receive dialog sets the same preference.
     */
    private void shareFilesToPc() {
        boolean isNotice = PreferenceUtil.getValue(mContext, "enableLocalPptOptions", true);
        if (!NetworkUtils.isWifiConnected(mContext) && isNotice) {
            TrafficTipDialog dialog = new TrafficTipDialog(this);
            dialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.PPT_TRANSFER, new com.nd.pptshell.command.Callback() {
                @Override
                public void callback() {
                    encapsulatedShareFile();
                }
            });
        } else {
            encapsulatedShareFile();
        }
    }

    // 分享多个文件, 每隔120毫秒发送一个, 避免短时间内连续发送消息.
    private void shareMuitiFiles() {
        // Each run uploads one file and then posts the next run, so at most one runnable from this
        // chain is pending; onDestroy removes it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果页面正在关闭, 清空选择的文件列表
                if (isFinishing()) {
                    clearChoosedFile();
                    return;
                }
                // Nothing is sent when there is no record list or the index is already past its
                // end.
                if (shareRecordList == null || shareRecordList.size() <= 0 || shareFileIndex >= shareRecordList.size()) {
                    return;
                }
                try {
                    TransferRecordInfo recordInfo = shareRecordList.get(shareFileIndex);
                    AppService.getTransferFileManager().uploadFile(recordInfo);
                    shareFileIndex++;
                    // Example: with three shared files, the third upload raises the index to 3,
                    // which equals the list size. The state is then reset and the extra cleared,
                    // so the next onResume does not share them again.
                    if (shareFileIndex == shareUriList.size()) { // 当所有的文件都发送完了，清除下标
                        shareFileIndex = 0;
                        shareUriList.clear();
                        getIntent().putParcelableArrayListExtra("share_file_path", null);
                    } else { // 接着发送剩余的文件
                        shareMuitiFiles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 120);
    }

    // 发送多个文件, 每隔120毫秒发送一个, 避免短时间内连续发送消息.
    private void sendMultiFilesToPc() {
        // Same chained pattern as shareMuitiFiles, but it walks the static
        // Constant.choosedFileList and inserts each record into the database just before uploading
        // it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "sendMultiFilesToPc choosedFileList size: " + Constant.choosedFileList.size());
                // 如果页面正在关闭, 清空选择的文件列表
                if (isFinishing()) {
                    clearChoosedFile();
                    return;
                }
                // An empty list resets the index and the shared selection lists and stops the
                // chain.
                if (CollectionUtils.isEmpty(Constant.choosedFileList)) {
                    i = 0;
                    clearChoosedFile();
                    Log.i(TAG, "sendMultiFilesToPc clearChoosedFile");
                    return;
                }
                TransferRecordInfo recordInfo = Constant.choosedFileList.get(i);
                FileTransferUtil.insertUploadRecord(FileTransferListActivity.this, recordInfo);
                AppService.getTransferFileManager().uploadFile(recordInfo);
                i++;
                // Example: for two chosen files, the second run raises i to 2, which equals the
                // size. i returns to 0 and the selection lists are cleared, which also ends the
                // chain.
                if (i == Constant.choosedFileList.size()) { // 当所有的文件都发送完了，清除下标
                    i = 0;
                    clearChoosedFile();
                } else { // 接着发送剩余的文件
                    sendMultiFilesToPc();
                }

            }
        }, 120);
    }

    // 清空选择的文件列表.
    public void clearChoosedFile() {
        Log.i(TAG, "clearChoosedFile");
        Constant.choosedFileList.clear();
        Constant.choosedImageList.clear();
        Constant.choosedPathList.clear();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.in_file_transfer_dis_connection) {
            HomeTabContainerActivity.start(this, null);

        } else if (i == R.id.tv_file_transfer_record_delete) {
            if (null != recordListAdapter && recordListAdapter.getCheckedCount() > 0) {
                showDeleteDlg();
                DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventMultiDelete();
            }

        } else {
            // Each tab maps to the ordinal of a RESOURCE_TYPE; an unknown id falls back to the
            // album type.
            int fileType;
            if (i == R.id.tv_file_transfer_tab_album) {
                fileType = Constant.RESOURCE_TYPE.RES_ALBUM.ordinal();

            } else if (i == R.id.tv_file_transfer_tab_video) {
                fileType = Constant.RESOURCE_TYPE.RES_VIDEO.ordinal();

            } else if (i == R.id.tv_file_transfer_tab_audio) {
                fileType = Constant.RESOURCE_TYPE.RES_AUDIO.ordinal();

            } else if (i == R.id.tv_file_transfer_tab_file) {
                fileType = Constant.RESOURCE_TYPE.RES_DOCUMENT.ordinal();

            } else {
                fileType = Constant.RESOURCE_TYPE.RES_ALBUM.ordinal();
            }

            Intent intent = new Intent(this, FileTransferBrowseActivity.class);
            intent.putExtra(Constant.FILE_TYPE, fileType);
            // Request code 1 is the one onActivityResult checks before sending the chosen files.
            startActivityForResult(intent, 1);
            DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterChooseFile(fileType);
        }
    }

    @Override
    public void onBackPressed() {
        // While the checkboxes are showing, Back only leaves multi-selection and does not close
        // the screen.
        if (recordListAdapter != null && recordListAdapter.isShowCheck()) {
            closeMultiMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a static list that outlives the activity.
        Constant.recordImageList.clear();
        // Unsubscribing keeps a pending share from calling onNext or onError on the destroyed
        // activity.
        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
            shareSubscription = null;
        }
        if (mHandler != null) {
            // Removes pending upload runs and the receive-dialog post, so none of them runs after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventExitFileTransfer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeUploadExistEvent event) {
        Log.i(TAG,"FileResumeUploadExistEvent isExist: "+event.isExist+" fileName: "+event.fileName+" taskid: "+event.taskId);
        if (!event.isExist) {
            // 通知presenter进度
            mPresenter.setUploadingFileInfo(event.taskId);
            addBeanUpload(event);
        } else {
            AppService.getTransferFileManager().setSuccessNotify(event.taskId);
            // 刷新状态
            mPresenter.notifyStatus();
            long uplaodEndTime = System.currentTimeMillis();
            DataAnalysisHelper.getInstance().eventUploadFile(1, event.fileName, FileUtils.getFileExtension(event.fileName), getString(R.string.collect_upload_sucess), 1,
                    FileTransferBrowseActivity.uploadBegin, uplaodEndTime);
            DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventUploadFileComplete(event.taskId, true, getString(R.string.collect_upload_sucess));
        }
    }

    /**
     * Sticky, so an event posted before this screen subscribed is still delivered;
     * removeStickyEvent at the end makes sure it is handled only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeReceiveExistEvent event) {
        Log.i(TAG, "FileResumeReceiveExistEvent.fileName " + event.fileToPc.getFile_name());
        // An existing file gets a download row for its task id. Otherwise it shows a lack-of-space
        // toast, or, on mobile data with the preference on, asks before transferring. On Wi-Fi
        // nothing is shown.
        if (event.isExist) {
            File file = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH + event.fileToPc.getFile_name());
            createDownloadRecordData(event.fileToPc.getTask_id());

        } else {
            // 剩余空间不足时提示
            if (event.fileToPc.getFile_isExist() == (HandleTransferFileResumeV2Helper.CHECK_FLAG_LACK_OF_SPACE)) {
                ToastHelper.showCustomToast(App.context(),
                        App.context().getResources().getString(R.string.transferppt_out_of_space_mobile), R.drawable.toast_warning);

            } else if (!NetworkUtils.isWifiConnected(this)) {
                // 2G/3G/4G网络提醒
                boolean isNotice = PreferenceUtil.getValue(mContext, "enableLocalPptOptions", true);
                if (isNotice) {
                    showFileReceiveTipsDialog(event.fileToPc);
                }
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Builds a transfer bean from the database record with the event's task id and registers it
     * with the transfer manager. The breakpoint position is set only for resumed transfers and
     * otherwise keeps the bean's default. The listener only logs cancellation; list progress comes
     * in through the event handlers in this class.
     */
    private void addBeanUpload(FileResumeUploadExistEvent event) {
        long startTime = SystemClock.elapsedRealtime();
        FileStateBean fileStateBean = new FileStateBean();
        TransferRecordInfo record = TransferRecordDaoUtil.getTransferRecordByTaskId(event.taskId);

        fileStateBean.taskId = record.getTTaskId();
        fileStateBean.fileFullPath = record.getTFilePath();
        fileStateBean.filename = record.getTFileName();
        fileStateBean.filesize = record.getTFileSize();
        if (event.isResume) {
            fileStateBean.breakPointPos = event.startPos;
        }
        // The same FILE_TYPE_COMMON_FILE is the file type accepted by the CSDownloadProgressEvent handler.
        fileStateBean.filetype = PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue();
        fileStateBean.isV2Transfer = true;
        fileStateBean.isBreakPointResume = true;
        fileStateBean.filecrc = event.crc;

        fileStateBean.listener = new AbsDownFile.TransListener() {

            @Override
            public void onCancel(FileStateBean fileStateBean) {
                Log.i(TAG, "onCancel :");
            }

            @Override
            public void onProgress(long pos) {

            }

            @Override
            public void onFailure(@Nullable FileStateBean fileStateBean, @NonNull Exception exception) {

            }

            @Override
            public void onComplete(FileStateBean fileStateBean) {

            }
        };
        AppService.getTransferFileManager().addBean(fileStateBean);
        // 刷新状态
        mPresenter.notifyStatus();
    }

    /**
     * Loads one record by task id and shows it through the same path as other new rows.
     */
    private void createDownloadRecordData(long task_id) {
        TransferRecordInfo record = TransferRecordDaoUtil.getTransferRecordByTaskId(task_id);
        List<TransferRecordInfo> recordInfoList = new ArrayList<>();
        recordInfoList.add(record);

        addRecordListData(recordInfoList);
    }

    /**
     * Adds the rows, refreshes and scrolls the list, then passes only the new records to the
     * presenter's picture filter.
     */
    private void addRecordListData(List<TransferRecordInfo> arrayList) {
        recordListAdapter.addDatas(arrayList);
        refreshRecordListView(true);
        mPresenter.filterPicData((List) arrayList, false);
    }

    /**
     * refresh triggers notifyDataSetChanged. The scroll is posted 100 ms later so the list can lay
     * out the new rows before it moves to the end, and it is skipped if the screen is finishing.
     */
    private void refreshRecordListView(boolean refresh) {
        if (refresh) {
            recordListAdapter.notifyDataSetChanged();
        }

        lvRecordList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面未关闭时滚动到底部
                if (!isFinishing()) {
                    lvRecordList.setSelection(lvRecordList.getBottom());
                }
            }
        }, 100);
    }

    /**
     * Ignored while disconnected. A CSS progress is already a percentage; otherwise bytes are
     * divided by the record's file size. Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 =
     * 25. setUploadingFileInfo must run before getUploadingFileInfo so the size belongs to this
     * task.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransferUpProgressEvent event) {
        if(!GlobalParams.isConnected()){
            return;
        }
        int progressCss;
        mPresenter.setUploadingFileInfo(event.taskId);
        if (event.isCss) {
            progressCss = event.progressCss;
        } else {
            progressCss = (int) (((float) event.progress / (float) mPresenter.getUploadingFileInfo().getTFileSize()) * 100);
        }
        Log.i(TAG, "FileTransferUpProgressEvent 上传进度： filename: " + event.fileName + " progressCss: " + progressCss);
        mPresenter.setUploadingProgress(progressCss);
    }

    /**
     * A cancel only refreshes row states through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransferCancelEvent event) {
        // 刷新状态
        mPresenter.notifyStatus();
    }

    /**
     * Shows the PC-side out-of-space toast each time the event is delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OutOfDiskSpace event) {
        ToastHelper.showCustomToast(mContext, mContext.getResources().getString(R.string.transferppt_out_of_space_pc), R.drawable.toast_warning);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TransferFileEvent event) {
        TransFileEntry fileEntry = event.fileEntry;
        // Only common-file transfers belong to this list; entries for other file types are
        // ignored.
        if (fileEntry == null || PPTShellFileType.parseInt(fileEntry.fileType) != PPTShellFileType.FILE_TYPE_COMMON_FILE) {
            return;
        }

        if (!GlobalParams.isConnected()) {
            return;
        }

        // 1: 开始, 3: 进度, 2: 结束
        if (event.state == TransferFileEvent.STATE_START) {
            // When the presenter finds no record for this task, the row is loaded from the
            // database and added to the list.
            mPresenter.setdownloadingFileInfo(fileEntry.task_id);
            if (mPresenter.getdownloadingFileInfo() == null) {
                createDownloadRecordData(fileEntry.task_id);
            }

        } else if (event.state == TransferFileEvent.STATE_DATE) {
            mPresenter.setdownloadingFileInfo(fileEntry.task_id);
            // Same percentage rule as uploads: fileProgress 512 of a 2048-byte file gives 25.
            int progress = (int) (((float) fileEntry.fileProgress / (float) mPresenter.getdownloadingFileInfo().getTFileSize()) * 100);
            Log.i(TAG, "显示进度：curpos: " + fileEntry.fileProgress + " progress：" + progress + " task_id : " + fileEntry.task_id + " filename: " + fileEntry.fileName);
            mPresenter.setDownloadingProgress(progress);

        } else if (event.state == TransferFileEvent.STATE_STOP) {
            // At the end of a download, the unread-receive count is cleared and the list scrolls
            // to the bottom after 100 ms.
            FileTransferUtil.clearReceiveTipsNumber();
            lvRecordList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 页面未关闭时滚动到底部
                    if (!isFinishing()) {
                        lvRecordList.setSelection(lvRecordList.getBottom());
                    }
                }
            }, 100);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CSDownloadProgressEvent event) {
        Log.i(TAG, "CSDownloadProgressEvent filename: " + event.fileName + " progressCss: " + event.progress);
        // The progress value is used as given, only for common-file transfers.
        if (event.fileType == PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue()) {
            mPresenter.setdownloadingFileInfo(event.taskId);
            mPresenter.setDownloadingProgress(event.progress);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpLoadSatusEvent event) {
        // The null check covers a sticky delivery that arrives while the presenter is still unset.
        if (mPresenter != null) {
            mPresenter.notifyStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTransferReUploadEvent event) {
        // A clone is uploaded, so the event's own record object is not changed.
        TransferRecordInfo record = (TransferRecordInfo) event.recordInfo.clone();

        if (null != record) {
            if (event.isInsertNewRecord) {
                List<TransferRecordInfo> recordInfoList = new ArrayList<>();
                // Clearing the id and giving a fresh task id makes the insert create a separate
                // record and list row, instead of reusing the old one.
                record.setId(null);
                record.setTTaskId(FileTransferUtil.getTaskId());
                FileTransferUtil.insertUploadRecord(this, record);
                recordInfoList.add(record);
                addRecordListData(recordInfoList);
            }

            // The global stop flag is cleared first, so a stop requested earlier does not block
            // this upload.
            Constant.isStopTransfer = false; // 重置停止传输标志
            AppService.getTransferFileManager().uploadFile(record);

        } else {
            ToastHelper.showCustomToast(mContext, mContext.getResources().getString(R.string.file_transfer_upload_error), R.drawable.toast_warning);
        }
    }

    @Override
    protected void onDisConnect() {
        Log.w(TAG, "显示连接失败对话框");
        // The banner stays visible until onConnect hides it.
        disConnect();
    }

    @Override
    protected void onConnect() {
        // 刷新状态
        mPresenter.notifyStatus();
        rlDisconnLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActiveDisconnectByPcEvent() {
        super.onActiveDisconnectByPcEvent();
        disConnect();
    }

    private void disConnect() {
        rlDisconnLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        // Leaving connected mode closes this screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && recordListAdapter != null) {
            Log.i(TAG, "onActivityResult choosedFileList size: " + Constant.choosedFileList.size());
            // The chosen files are added to the list before sending, because sendMultiFilesToPc
            // clears Constant.choosedFileList after the last upload.
            addRecordListData(Constant.choosedFileList);

            sendMultiFilesToPc();
        }
    }

    /**
     * Posted 10 ms later on mHandler. Cancel only dismisses the dialog, so nothing is sent to the
     * PC. Transfer sends the check result and stores "enableLocalPptOptions" as false when "no
     * longer remind" is ticked, otherwise as true; shareFilesToPc reads the same preference.
     */
    public void showFileReceiveTipsDialog(final TransferFileV2 fileToPc) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final GeneralDataHelper.TrafficTipEntrance from = GeneralDataHelper.TrafficTipEntrance.FILE_TRANSFER;
                DialogBuilder dialogBuilder = new DialogBuilder(FileTransferListActivity.this);
                String content = getString(R.string.file_transfer_file_receive_tips, FileSizeUtil.getHumanFileSize(fileToPc.getFile_Size()));
                final CheckText ct = new CheckText(mContext, content, mContext.getString(R.string.dlg_no_longer_remind)) {
                    @Override
                    public String getDefaultValue() {
                        return "";
                    }
                };
                dialogBuilder.setContent(ct);
                dialogBuilder.addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return getString(R.string.global_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissTrafficTipDialog(from, ct.isCheck(), true);
                    }
                });
                dialogBuilder.addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return getString(R.string.file_transfer_transfer);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        sendCheckResultOrder(fileToPc);
                        Boolean isCheck = ct.isCheck();
                        if (isCheck) {
                            PreferenceUtil.setValue(mContext, "enableLocalPptOptions", false);
                        } else {
                            PreferenceUtil.setValue(mContext, "enableLocalPptOptions", true);
                        }
                        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissTrafficTipDialog(from, ct.isCheck(), false);
                    }
                });
                try {
                    // Exceptions from building or showing the dialog are only logged.
                    dialogBuilder.build().show();
                    DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowTrafficTipDialog(from);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    /**
     * Confirming deletes the checked records through the adapter and then leaves multi-selection;
     * cancel changes nothing.
     */
    private void showDeleteDlg() {
        com.nd.pptshell.ui.dialog.DialogBuilder builder = new DialogBuilder(this);
        String str = getResources().getString(R.string.transferppt_do_delete) + "?";
        builder.setContent(str);

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (recordListAdapter != null) {
                    recordListAdapter.deleteSelectedRecord();
                }
                closeMultiMode();
            }
        });
        builder.show();
    }

    private void sendCheckResultOrder(TransferFileV2 fileToPc) {
        TalkWithServer.getInstance().sendCheckResultOrder(fileToPc);
    }

    /**
     * Hides the delete bar, clears every checkbox and hides the checkboxes.
     */
    private void closeMultiMode() {
        setMultiSelectionVisibility(false);
        if (recordListAdapter != null) {
            recordListAdapter.checkAll(false, false);
            recordListAdapter.setCheckVisibility(false);

        }
    }

    /**
     * Shows either the delete bar or the tab bar and re-anchors the list's bottom to the visible
     * one, so the list ends just above it. setChecked(false) does not trigger select-all, because
     * the button is not pressed.
     */
    public void setMultiSelectionVisibility(boolean isShow){
        titleBar.showSecondaryButton(isShow);
        rlDeleteContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        llTabLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        cbCheckAll.setChecked(false);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lvRecordList.getLayoutParams();
        params.bottomToTop = isShow ? R.id.rl_file_transfer_delete_container : R.id.ll_file_transfer_tab;
        lvRecordList.setLayoutParams(params);
    }

    /**
     * The delete button is enabled only while some row is checked, and the select-all box mirrors
     * whether every row is checked. Setting it from code does not re-run checkAll, because the
     * listener requires a press.
     */
    public void refreshCheckedContainer(int checkNum){
        tvSelectedNum.setText(Integer.toString(checkNum));
        tvRecordDelete.setEnabled(!recordListAdapter.isUnChecked());
        cbCheckAll.setChecked(recordListAdapter.isCheckAll());
    }
}
