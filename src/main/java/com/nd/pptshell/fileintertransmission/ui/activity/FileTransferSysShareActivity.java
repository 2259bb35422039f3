/*
 * Receives files shared from other apps, as stream URIs from send intents or as a path list extra,
 * converts them to local paths and lets the user send them to the connected PC, save them to the
 * personal cloud disk, or open a single PPT/NDPX file. onCreate filters the input and finishes
 * with a toast on each failure: app not initialised, nothing shared, more than nine files, no
 * existing file, unsupported type, or mixed types. Only when every check passes does it inflate
 * the layout, register with EventBus and ask for storage permission before showing images and
 * videos in a grid or other files in a list. docType, taken from the first existing file, drives
 * the layout choice and which buttons appear.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.event.ConnectRequestSuccessEvent;
import com.nd.pptshell.fileintertransmission.bean.ShareFileBean;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.ui.adapter.ShareDocListAdapter;
import com.nd.pptshell.fileintertransmission.ui.adapter.ShareMediaListAdapter;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ConnectLinkHelper;
import com.nd.pptshell.helper.SysShareHelper;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.data.bean.NetDiskFileType;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择一种或多种图片、文件分享到电脑端
 */
public class FileTransferSysShareActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key for a list of file paths; when stream URIs are also present, the paths
     * resolved from the URIs replace this list.
     */
    public static final String SHARE_FILE_PATH_LIST = "SHARE_FILE_PATH_LIST";
    /**
     * Column count of the media grid.
     */
    public static final int GRID_ITEM_NUM = 3;

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Type of the first file in shareFileList, assigned in onCreate; it stays null until then, so
     * initData and displayShareFileList must not run before it is set.
     */
    Constant.DOCUMENT_TYPE docType;
    private final String ACTION_SEND = "android.intent.action.SEND";
    private final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";

    // ui
    private TitleBar titleBar;
    private RecyclerView gvShareMediaFile;
    private ListView lvShareDocFile;
    private RelativeLayout rlShareToPC, rlSaveNetDisk, rlOpenPpt;

    /**
     * Holds beans only for paths that exist on disk, so it can be shorter than filePathList.
     */
    private ArrayList<ShareFileBean> shareFileList = new ArrayList<>();
    /**
     * Paths handed to the PC and cloud actions; these may include paths that were skipped as
     * missing when shareFileList was built.
     */
    private ArrayList<String> filePathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String type = intent.getType();
        String action = intent.getAction();
        Log.d(TAG, "type: " + type + " action: " + action);
        filePathList = intent.getStringArrayListExtra(SHARE_FILE_PATH_LIST);
        ArrayList<Uri> uriList = new ArrayList<>();
        // Any non-empty action other than a single send is read as a multiple send; the URI list
        // read there can be null, which the CollectionUtils.isEmpty checks below accept.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ACTION_SEND)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    uriList.add(uri);
                }
            } else {
                uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
        }

        // If the app process is not initialised, only the URI list is passed to SysShareHelper,
        // and the activity neither builds its UI nor finishes here.
        if (App.isAppDie()) {
            Log.d(TAG, "未初始化就进来啦~~~");
            SysShareHelper.saveData(this, uriList);
        } else {
            SwitchLanguageUtil.changeLanguage(this);
            // Fails only when both sources are empty; e.g. no URIs but a path extra of two entries
            // continues with those two paths.
            if (CollectionUtils.isEmpty(uriList) && CollectionUtils.isEmpty(filePathList)) {
                Log.d(TAG, "uriList null !!!");
                ToastHelper.showLongToast(this, getString(R.string.file_transfer_share_file_error));
                finish();
            } else {
                if (!CollectionUtils.isEmpty(uriList)) {
                    // Resolved paths replace any extra path list; URIs that do not map to a file
                    // are dropped, so the list may be shorter than uriList.
                    filePathList = new ArrayList<>();
                    for (Uri u : uriList) {
                        File file = FileUtils.getFileByUri(FileTransferSysShareActivity.this, u);
                        if (file != null) {
                            filePathList.add(file.getAbsolutePath());
                        }
                    }
                    try {
                        // Read permission is granted for the first URI only; a SecurityException
                        // is just logged and processing goes on, while any other exception aborts
                        // with a toast.
                        grantUriPermission(getPackageName(), uriList.get(0),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        Log.e(TAG, "grantUriPermission error", e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "grantUriPermission error", e);
                        ToastHelper.showLongToast(this, getString(R.string.file_transfer_share_file_error));
                        finish();
                        return;
                    }
                }
                // The nine-file limit counts filePathList before the existence filter, so ten
                // paths with one missing are still rejected.
                if (filePathList.size() > 9) {
                    ToastHelper.showLongToast(this, getString(R.string.file_transfer_share_up_to_nine_files_at_most,
                            String.valueOf(9)));
                    finish();
                } else {
                    for (String path : filePathList) {
                        Log.d(TAG, "shareFileList path: " + path);
                        // Missing files are skipped instead of aborting; only an entirely empty
                        // result ends the activity below.
                        if (!FileUtils.isFileExist(path)) {
                            Log.d(TAG, "shareFileList file not exists! ");
                            continue;
                        }
                        ShareFileBean shareFileBean = new ShareFileBean();
                        shareFileBean.setPath(path);
                        shareFileBean.setName(FileUtils.getFileName(path));
                        shareFileBean.setSize(new File(path).length());
                        shareFileBean.setDisplaySize(FileSizeUtil.getHumanFileSize(shareFileBean.getSize()));
                        shareFileBean.setDocType(FileTransferUtil.getFileType(path));
                        shareFileList.add(shareFileBean);
                        Log.d(TAG, "shareFileList add!!! ");
                    }
                    if (CollectionUtils.isEmpty(shareFileList)) {
                        Log.d(TAG, "shareFileList null !!!");
                        ToastHelper.showLongToast(this, getString(R.string.file_transfer_share_file_error));
                        finish();
                    } else {

                        // The first existing file sets docType for the whole share.
                        String path = shareFileList.get(0).getPath();
                        String extensionName = FileUtils.getFileExtension(path);
                        docType = FileTransferUtil.getFileType(path);
                        if (docType.equals(Constant.DOCUMENT_TYPE.UNKNOWN) && ("application/*".equals(type) || ("*/*".equals(type) && filePathList.size() == 1))
                                || ("application/*".equals(type) || "application/octet-stream".equals(type))
                                && (TextUtils.isEmpty(extensionName) || !extensionName.equals("ndpx")) && filePathList.size() == 1) {//扩展名为"ndpx"的特殊处理
                            ToastHelper.showLongToast(this, getString(R.string.file_transfer_no_support_file_sent));
                            finish();
                            return;
                        } else if ("*/*".equals(type) && shareFileList.size() > 1) {
                            // "同时发送多个时必须要相同类型"限制条件
                            for (ShareFileBean fileBean : shareFileList) {
                                if (!docType.equals(fileBean.getDocType())) {
                                    ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_different_types_of_files_cannot_sent));
                                    finish();
                                    return;
                                }
                            }
                        }
                        // The layout is inflated only after all checks pass, so initView runs
                        // first and the views exist before initData uses rlOpenPpt.
                        setContentView(R.layout.activity_file_transfer_sys_share);
                        initView();
                        initData();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the app is not initialised, matching onCreate.
        if (!App.isAppDie()) {
            SwitchLanguageUtil.changeLanguage(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens only in initData, which early-finish paths never reach, so
        // unregistering is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_file_transfer_title_bar);
        gvShareMediaFile = (RecyclerView) findViewById(R.id.gv_file_transfer_share_media);
        lvShareDocFile = (ListView) findViewById(R.id.lv_file_transfer_share_doc);
        rlShareToPC = (RelativeLayout) findViewById(R.id.rl_file_transfer_share_to_pc);
        rlSaveNetDisk = (RelativeLayout) findViewById(R.id.rl_file_transfer_save_netdisk);
        rlOpenPpt = (RelativeLayout) findViewById(R.id.rl_file_transfer_open_ppt);

        titleBar.showInlineStatusBar(true);
        titleBar.showLeftButton(true);
        titleBar.showRightButton(false);
        titleBar.setLeftButtonLevel(TitleBar.ButtonType.TextType);
        titleBar.setTitle(getString(R.string.app_name));
        titleBar.setLeftButtonText(getString(R.string.close));
        titleBar.getBtnTxtLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlShareToPC.setOnClickListener(this);
        rlSaveNetDisk.setOnClickListener(this);
        rlOpenPpt.setOnClickListener(this);
    }

    private void initData() {
        // Guards against registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The open option is shown only for a single PPT or NDPX file; otherwise the layout's own
        // visibility stays.
        if ((docType.equals(Constant.DOCUMENT_TYPE.NDPX) || docType.equals(Constant.DOCUMENT_TYPE.PPT))
                && shareFileList.size() == 1) {
            rlOpenPpt.setVisibility(View.VISIBLE);
        }

        // Request code 2 is matched in onRequestPermissionsResult, so the file list is displayed
        // only after storage permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //动态申请读写权限
            ActivityCompat.requestPermissions(FileTransferSysShareActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        } else {
            displayShareFileList();
        }
    }

    private void displayShareFileList() {
        //如果分享的是一个或多个图片和视频文件，则展示网格
        if (docType.equals(Constant.DOCUMENT_TYPE.IMAGE) || docType.equals(Constant.DOCUMENT_TYPE.VIDEO)) {
            // The flag passed to the adapter is true only when the shared type is IMAGE, so a
            // video share gets false.
            ShareMediaListAdapter adapter = new ShareMediaListAdapter(this, shareFileList, docType.equals(Constant.DOCUMENT_TYPE.IMAGE));
            lvShareDocFile.setVisibility(View.GONE);
            gvShareMediaFile.setLayoutManager(new GridLayoutManager(this, GRID_ITEM_NUM));
            gvShareMediaFile.addItemDecoration(new DividerGridItemDecoration(this,
                            ContextCompat.getDrawable(this, R.drawable.file_transfer_share_item_divider)));
            gvShareMediaFile.setAdapter(adapter);
            gvShareMediaFile.setVisibility(View.VISIBLE);
        } else {//其他类型文档或无法识别类型的文档均以列表展示
            gvShareMediaFile.setVisibility(View.GONE);
            ShareDocListAdapter adapter = new ShareDocListAdapter(this);
            adapter.loadData(shareFileList);
            lvShareDocFile.setAdapter(adapter);
            lvShareDocFile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty result array, as from a cancelled request, is treated as a denial and
                // closes the activity.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已动态申请读写权限，可进行读写操作
                    displayShareFileList();
                } else {
                    //动态权限申请被拒绝
                    ToastHelper.showShortToast(this, R.string.image_contract_permission_storage_denied);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_file_transfer_share_to_pc) {//分享到电脑
            // When no PC is connected, the dialog offers a QR connection tagged with request code
            // 1401; onEvent then continues the transfer once that connection succeeds.
            if (!GlobalParams.isConnected()) {
                NetDiskDialogUtil.showUnConnectedPCDialog(FileTransferSysShareActivity.this, new NetDiskDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(Object... value) {
                        new ConnectLinkHelper().connectLinkByQrCode(FileTransferSysShareActivity.this, 1401);
                    }
                });
            } else if (!FileTransferUtil.isSupportFileTransferForPc()) {
                ToastHelper.showLongToast(this, getString(R.string.file_transfer_pc_low_version_tips2));
            } else {
                // Passes the full filePathList, including any paths skipped as missing.
                PageCtrl.startFileRecordListActivity(this, filePathList);
                finish();
            }
        } else if (i == R.id.rl_file_transfer_save_netdisk) {
            //Excel不支持保存个人云
            String ext = FileUtils.getFileExtension(filePathList.get(0));
            NetDiskFileType fileType = NetDiskFileType.matchByExtension(ext);
            if (fileType == null || fileType.equals(NetDiskFileType.EXCEL)) {
                CommonToast.showShortToast(this, R.string.file_transfer_no_support_file_sent);
                return;
            }
            // A user who is not logged in must confirm the dialog and log in; the file list opens
            // only from the success callback, and a failure leaves the activity open with a toast.
            if (!App.isLogin()) {
            NetDiskDialogUtil.showLoginTipDialog(FileTransferSysShareActivity.this, new NetDiskDialogUtil.OnClickListener() {
                @Override
                public void onClick(Object... value) {
                        LoginManager.getInstance().login(FileTransferSysShareActivity.this, new LoginManager.OnLoginListener() {
                        @Override
                        public void onSuccess() {
                            com.nd.sdp.android.netdisk.util.PageCtrl.startNetDiskFileListActivity(FileTransferSysShareActivity.this, filePathList.toArray(new String[filePathList.size()]));
                            finish();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            CommonToast.showShortToast(FileTransferSysShareActivity.this, R.string.login_uclogin_failed);
                        }
                    });
                }
            });
            } else {
                com.nd.sdp.android.netdisk.util.PageCtrl.startNetDiskFileListActivity(this, filePathList.toArray(new String[filePathList.size()]));
                finish();
            }
        } else if (i == R.id.rl_file_transfer_open_ppt) {
            // Previews the first file; the button is visible only for a single PPT or NDPX share,
            // and the activity is not finished.
            NetDiskDependency.getInstance().previewFile(this, "", shareFileList.get(0).getName(), shareFileList.get(0).getPath());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectRequestSuccessEvent event) {
        // Only the connection started from the send-to-PC dialog (1401) is handled; any other
        // request code is ignored.
        switch (event.getRequestCode()) {
            case 1401:
                if (!CollectionUtils.isEmpty(filePathList)) {
                    PageCtrl.startFileRecordListActivity(this, filePathList);
                    finish();
                } else {
                    CommonToast.showShortToast(this, R.string.file_transfer_share_file_error);
                }
                break;
        }
    }
}
