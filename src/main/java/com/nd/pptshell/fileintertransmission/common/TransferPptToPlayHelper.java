/*
 * Sends a presentation file to the connected PC so that it plays there, and saves a transfer
 * record when the send completes. transferToPlay stores the file details. If no PC is connected,
 * it posts a connect request with code 1201 and flags the send as pending, and EventReceiver
 * resumes it once a UserOnlineEvent arrives. startTransferToPlay checks that the PC supports the
 * feature, asks first over a non-Wi-Fi network, and then transferToPlayInternal shows a progress
 * dialog and starts the TransferFileHelper task. The constructor registers the receiver on the
 * default EventBus, so callers must call release to unregister it.
 */
package com.nd.pptshell.fileintertransmission.common;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.command.Callback;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.event.ConnectFailureEvent;
import com.nd.pptshell.event.ConnectRequestCancelEvent;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.UserOnlineEvent;
import com.nd.pptshell.file.preview.UriType;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.pptshell.ui.dialog.ProgressDialog;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.view.dialog.DialogManager;
import com.nd.pptshell.view.dialog.TrafficTipDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("All")
public class TransferPptToPlayHelper {

    private Activity mActivity;
    private DialogManager mDialogManager;
    private EventReceiver mEventReceiver;
    private ProgressDialog mProgressDialog;
    /**
     * True only while a transfer waits for a connection. It is cleared when the user comes online,
     * by cancelTransferToPlay or by a cancelled connect request with code 1201.
     */
    private boolean mHasTransferFileRequest = false;
    /**
     * Id of the running transfer task; 0 means none, which is what cancelTransferToPlay tests
     * before cancelling.
     */
    private long mTransferTaskId;
    private TransferFileHelper mTransferFileHelper;
    /**
     * The file details from the last transferToPlay call, kept in fields because the send may
     * start later from the UserOnlineEvent handler.
     */
    private String mFileUri;
    private String mFileTitle;
    private long mFileSize;
    private String mFileLastUpdateTime;
    private List<String> mPreviewImageList;

    public TransferPptToPlayHelper(Activity activity, DialogManager dialogManager) {
        this.mActivity = activity;
        this.mTransferFileHelper = new TransferFileHelper();
        this.mDialogManager = dialogManager;
        this.mEventReceiver = new EventReceiver();
        // A null DialogManager is replaced with a new one, so mDialogManager is never null
        // afterwards.
        if (dialogManager == null) {
            this.mDialogManager = new DialogManager();
        }
        // Checking isRegistered first keeps a second registration of the same receiver from being
        // attempted.
        if (!EventBus.getDefault().isRegistered(this.mEventReceiver)) {
            EventBus.getDefault().register(this.mEventReceiver);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this.mEventReceiver)) {
            EventBus.getDefault().unregister(this.mEventReceiver);
        }
    }

    public void transferToPlay(String fileUri, String fileNameWithExtension, long fileSize, List<String> previewImageList, String fileLastUpdateTime) {
        // The fields are set before the connection check so a deferred start sends this file.
        mFileUri = fileUri;
        mFileTitle = fileNameWithExtension;
        mFileSize = fileSize;
        mPreviewImageList = previewImageList;
        mFileLastUpdateTime = fileLastUpdateTime;
        if (!GlobalParams.isConnected()) {
            // 未连接，引导用户扫码
            EventBus.getDefault().post(new ConnectRequestEvent(1201));
            mHasTransferFileRequest = true;
            DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventScanQrCode();
        } else {
            // 已连接，发送文件
            startTransferToPlay();
        }
    }

    public void cancelTransferToPlay() {
        mHasTransferFileRequest = false;
        // The id is reset to 0 after cancelling, so a repeated call, such as from both the error
        // listener and a connect failure, cancels the task only once.
        if (mTransferTaskId != 0) {
            mTransferFileHelper.cancel(mTransferTaskId);
            mTransferTaskId = 0;
        }
        // Dismisses only a dialog that is showing, so calling this before any transfer or after
        // the dialog closed does nothing.
        if (mProgressDialog != null && mProgressDialog.getWrappedDialog().isShowing()) {
            mProgressDialog.getWrappedDialog().dismiss();
        }
    }

    private boolean isSupportTransferToPlay() {
        return GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.TRANSFER_PPT_TO_PLAY);
    }

    private void showNotSupportDialog() {
        this.mDialogManager.getToolDialogHelper().showNotSupportTransferPptToPlayDialog(mActivity);
    }

    /**
     * 传输文件到播放器
     */
    private void startTransferToPlay() {
        if (!isSupportTransferToPlay()) {
            showNotSupportDialog();
        } else {
            // The traffic prompt defaults to on when the preference was never stored.
            boolean isNotice = PreferenceUtil.getValue(mActivity, "enableLocalPptOptions", true);
            if (!NetworkUtils.isWifiConnected(mActivity) && isNotice) {
                TrafficTipDialog dialog = new TrafficTipDialog(mActivity);
                // Over a non-Wi-Fi network the transfer starts only if the dialog invokes this
                // callback.
                dialog.showDialog(TrafficTipDialog.TRAFFIC_TIP_FUNC.PPT_TRANSFER, new Callback() {
                    @Override
                    public void callback() {
                        transferToPlayInternal();
                    }
                });
            } else {
                transferToPlayInternal();
            }
        }
    }

    private void transferToPlayInternal() {
        // The first callback flags that playback should start after the transfer and opens the
        // main screen; the second cancels the transfer.
        mProgressDialog = mDialogManager.getToolDialogHelper().showTransferPptToPcDialog(mActivity, 100, new Callback0() {
            @Override
            public void call() {
                // 传输完成后立即打开播放
                ConstantUtils.IS_PLAY_PPT_AFTER_TRANSFER_PPT_TO_PC = true;
                MainNewActivity.start(mActivity);
            }
        }, new Callback0() {
            @Override
            public void call() {
                cancelTransferToPlay();
            }
        });

        // The record is built before the transfer starts so the listener can capture it; its task
        // id is filled in once transfer returns.
        final TransferRecordInfo recordInfo = genTransferRecord(mFileTitle, mFileUri, mFileSize);

        TransferFileHelper.TransferListener transferListener = new TransferFileHelper.TransferListener(true) {

            @Override
            public void pending(long soFarBytes, long totalBytes) {

            }

            @Override
            public void progress(int progress) {
                mProgressDialog.getProgressBar().setProgress(progress);
            }

            @Override
            public void completed(String taskId) {
                // Forces the bar to 100 before stamping the record with server time and inserting
                // it into the transfer history.
                mProgressDialog.getProgressBar().setProgress(100.0F);
                long transferTime = ServerTimeUtils.getRealTime();
                recordInfo.setTTransferDatetime(transferTime);
                TransferRecordDaoUtil.insertTransferRecordInfo(recordInfo);
            }

            @Override
            public void error(Throwable e) {
                // Cancels first so the dialog closes, then shows the exception message, or a
                // generic failure string when there is no exception or its message is empty.
                cancelTransferToPlay();
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    CommonToast.showLongToast(mActivity, e.getMessage());
                } else {
                    CommonToast.showLongToast(mActivity, mActivity.getString(R.string.lp_transfer_ppt_failure));
                }
            }

        };

        // Local URIs are sent by path alone; any other URI also passes the title and last update
        // time.
        if (UriType.match(mFileUri) == UriType.LOCAL) {
            mTransferTaskId = mTransferFileHelper.transfer(PPTShellFileType.FILE_TYPE_TRANSFER_PPT_TO_PLAY, mFileUri, transferListener);
            recordInfo.setTTaskId(mTransferTaskId);
        } else {
            mTransferTaskId = mTransferFileHelper.transfer(1, mFileUri, mFileTitle, mFileLastUpdateTime, transferListener);
            recordInfo.setTTaskId(mTransferTaskId);
        }
    }

    private TransferRecordInfo genTransferRecord(String fileTitle, String fileUri, long fileSize) {
        TransferRecordInfo recordInfo = new TransferRecordInfo();
        recordInfo.setTFileName(fileTitle);
        recordInfo.setTFilePath(fileUri);
        // The type is stored as the enum ordinal, so reordering Constant.DOCUMENT_TYPE changes how
        // stored rows read back.
        recordInfo.setTFileType(FileTransferUtil.getFileType(fileUri).ordinal());
        recordInfo.setTFileSize(fileSize);
        recordInfo.setTClientType(Constant.CLIENT_TYPE.MOBILE.ordinal());
        recordInfo.setTClientId(ConstantUtils.PC_ID);
        // The record is direct only when the current connection type is LAN.
        recordInfo.setTIsDirect(GlobalParams.getConnectionType() == ConnectionType.LAN);
        // The state is COMPLETE from the start because the record is inserted only from the
        // completed callback.
        recordInfo.setTTransferState(TransferStatus.COMPLETE.ordinal());
        recordInfo.setTIsShowDatetime(true);
        recordInfo.setPreviewImageList(mPreviewImageList);
        return recordInfo;
    }

    /**
     * Bridges connection events to this helper. All three handlers run on the main thread because
     * of ThreadMode.MAIN.
     */
    public class EventReceiver {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(UserOnlineEvent event) {
            if (mHasTransferFileRequest) {
                // The flag is cleared before the send starts, so another online event does not
                // start it again.
                mHasTransferFileRequest = false;
                startTransferToPlay();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ConnectRequestCancelEvent event) {
            if (event.getRequestCode() == 1201) {
                mHasTransferFileRequest = false;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ConnectFailureEvent event) {
            // Any connect failure cancels both a pending request and a running transfer.
            cancelTransferToPlay();
        }

    }

}
