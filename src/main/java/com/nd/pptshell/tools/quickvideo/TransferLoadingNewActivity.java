/*
 * Upload page that fills one wave progress ring in two phases: the first 100 units follow the
 * phone-to-PC upload reported to mVideoTransferListener, and the next 100 follow the PC loading
 * reported by QuickVideoTransferStatusEvent. Startup reads the VideoInfo extra, builds a
 * QuickVideoHelper and asks whether the video already exists. The FileResumeUploadExistEvent
 * answer then resumes the transfer or opens the operation screen. PC download end or error events,
 * a mode switch or a confirmed back press close the page, and onDestroy asks the helper to cancel
 * the upload. Upload success, cancel and failure are reported to analytics through
 * eventUploadState, for screen-live videos only.
 */
package com.nd.pptshell.tools.quickvideo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.FileResumeUploadExistEvent;
import com.nd.pptshell.event.QuickVideoDownLoadEndEvent;
import com.nd.pptshell.event.QuickVideoDownLoadErrorEvent;
import com.nd.pptshell.event.QuickVideoTransferStatusEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.socket.SendQuickVideoDataOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.WaveProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频上传页面
 */
public class TransferLoadingNewActivity extends BaseActivity {

    /**
     * Each phase gets 100 units, so the ring's maximum is 200.
     */
    private final int UPLOAD_VIDEO_MAX_PROGRESS = 100;

    private final int PC_LOADING_VIDEO_MAX_PROGRESS = 100;

    private TitleBar mTitleBar;

    private WaveProgress mVWaveProgress;

    private TextView mTvRemainTime;

    private VideoInfo videoInfo;

    private QuickVideoHelper helper;

    /**
     * Recorded at the very start of onCreate. eventUploadState measures the elapsed upload seconds
     * from this moment.
     */
    private long startUploadTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startUploadTime = System.currentTimeMillis();
        setContentView(R.layout.activity_transfer_loading_new);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mVWaveProgress = (WaveProgress) findViewById(R.id.v_wave_progress);
        mTvRemainTime = (TextView) findViewById(R.id.tv_remain_time);

        mTitleBar.setTitle(getString(R.string.quick_video_upload_video));
        mTitleBar.showImageButton(false);
        mTitleBar.showBackButton(true);
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 总进度 = 上传视频进度 + PC展示视频Loading进度
        mVWaveProgress.setMax(UPLOAD_VIDEO_MAX_PROGRESS + PC_LOADING_VIDEO_MAX_PROGRESS);
        mVWaveProgress.setProgress(0);
    }

    private void initData() {
        // Later handlers use videoInfo without a null check, so the Intent must carry it under
        // "videoinfo".
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        helper = new QuickVideoHelper(this);
        helper.setListener(mVideoTransferListener);
        helper.sendCheckExistVideo(videoInfo);
    }

    @Override
    public void onBackPressed() {
        // The non-default button only dismisses the dialog. The default confirm button finishes
        // the page, which reaches onDestroy and cancels the upload.
        DialogBuilder builder = new DialogBuilder(this);
        builder.setContent(getString(R.string.dlg_video_trans_cancel));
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
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume calls are passed on to the WaveProgress view so it follows the
        // activity lifecycle.
        mVWaveProgress.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVWaveProgress.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancel is sent on every destroy, whatever closed the page.
        helper.sendCancelUpload(videoInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Returning from a screen started with REQUEST_TRANSFER closes this page, whatever the
            // result.
            case QuickVideoHelper.REQUEST_TRANSFER:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent event) {
        finish();
    }

    /**
     * 返回云端资源判断，只为续传的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeUploadExistEvent event) {
        // When the video is not found, the resume offset and CRC are stored so the transfer
        // restarts from startPos. Otherwise the transfer is skipped and the operation screen opens
        // directly.
        if (!event.isExist) {
            videoInfo.setResumeTransfer(true);
            videoInfo.setBreakPointPos(event.startPos);
            videoInfo.setCrc(event.crc);
            helper.remoteTransVideo(videoInfo);
        } else {
            helper.gotoOperationActivity(videoInfo);
        }
    }

    /**
     * PC端下载视频结束
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoDownLoadEndEvent event) {
        // Removing the sticky event first stops it from being replayed to a later instance, even
        // when this page is already finishing.
        EventBus.getDefault().removeStickyEvent(event);

        if (isFinishing()) {
            return;
        }

        // An empty name or a name equal to the display name opens the operation screen. The page
        // finishes either way.
        if (TextUtils.isEmpty(event.name) || event.name.equals(videoInfo.getDisplayName())) {
            helper.gotoOperationActivity(videoInfo);
        }

        finish();
    }

    /**
     * PC端下载视频失败
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoDownLoadErrorEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        ToastHelper.showShortToast(App.context(), getString(R.string.pc_download_fail));
        finish();
    }

    /**
     * 收到断开连接消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        // The warning appears only before onSuccess marks the upload done. The page stays open.
        if (!videoInfo.isUpload()) {
            ToastHelper.showLongToast(mContext, getString(R.string.quick_video_upload_pause));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        // On reconnect, the PC is told to close the quick video, the link dialog is hidden, and a
        // new local helper resumes the transfer.
        SendQuickVideoDataOrder sendQuickVideoDataOrder = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
        sendQuickVideoDataOrder.sendQuickVideoClose();

        hideLinkRelDialog();

        QuickVideoHelper helper = new QuickVideoHelper(TransferLoadingNewActivity.this);
        helper.setListener(mVideoTransferListener);
        helper.offlineReconnectWhenVideoTransfer(videoInfo);
    }

    /**
     * Because the event is sticky and not removed here, the last status is also delivered at
     * registration and stays stored for later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoTransferStatusEvent event) {
        if(videoInfo != null) {
            // A CRC of zero or less means none is known yet, so it is computed from the file at
            // the path. If that throws, the exception is printed and the CRC stays as it was.
            if(videoInfo.getCrc() <= 0){
                try{
                    videoInfo.setCrc(CrcUtils.checksumInputStream(videoInfo.getPath()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // An event CRC of zero or less is taken as matching any video. Otherwise the status
            // applies only when the CRCs are equal.
            if(event.crc <= 0 || videoInfo == null || event.crc == videoInfo.getCrc()) {
                // 计算总进度，视频上传完成后看做圆环走了一半
                mVWaveProgress.setProgress(event.progress + UPLOAD_VIDEO_MAX_PROGRESS);
                // The event time is treated as seconds, and DateUtil formats it before it goes
                // into the remaining-time string.
                mTvRemainTime.setText(getString(R.string.quick_video_remain_seconds, DateUtil.getTimeStrBySecond(this, (int)event.time)));

                log(String.format("QuickVideoTransferStatusEvent(progress=%s,time=%s)", Integer.toString(event.progress), Long.toString(event.time)));
            }
        }
    }

    QuickVideoHelper.VideoTransferListener mVideoTransferListener = new QuickVideoHelper.VideoTransferListener() {

        @Override
        public void onSuccess(FileStateBean fileStateBean) {
            videoInfo.setUpload(true);
            log("VideoTransferListener->onSuccess()");

            // State 1 marks success. Cancel and failure below use state 2.
            eventUploadState(1, "上传成功");
        }

        @Override
        public void onProgress(final long progress) {
            // Upload progress is written to the ring as it is. For example, 60 shows as 60 of 200,
            // inside the first phase.
            mVWaveProgress.setProgress(progress);
            log(String.format("VideoTransferListener->onProgress(%s)", Long.toString(progress)));
        }

        @Override
        public void onCancel() {
            log("VideoTransferListener->onCancel()");

            eventUploadState(2, "取消上传");
        }

        @Override
        public void onFailure(Exception e) {
            // A failure first records an upload-pause event with PPT_PLAY_STATUS. It then reports
            // state 2 with the exception message as the tip.
            DataAnalysisHelper.getInstance().eventQvUploadPause(ConstantUtils.PPT_PLAY_STATUS);
            log(String.format("VideoTransferListener->onFailure(%s)", e.getMessage()));

            eventUploadState(2, e.getMessage());
        }

        @Override
        public void onRemainTime(final String remainTime) {
            // The remaining time arrives already as text and is placed into the same format string
            // that status events use.
            mTvRemainTime.setText(getString(R.string.quick_video_remain_seconds, remainTime));
            log(String.format("VideoTransferListener->onRemainTime(%s)", remainTime));
        }
    };

    private void log(String msg) {
    }

    /**
     * Nothing is reported unless the video came from screen live. Once PC loading has started, the
     * ring can exceed 100, so the reported progress is capped at 100. For example, a ring at 140
     * reports 100.
     */
    private void eventUploadState(int state, String stateTip) {
        if (videoInfo == null  || !videoInfo.isFromScreenLive()) {
            return;
        }

        int progress = (int) mVWaveProgress.getProgress();
        if (progress > 100) {
            progress = 100;
        }
        // The cast applies to the millisecond difference before the division by 1000. For example,
        // 12,345 ms reports 12 seconds.
        DataAnalysisHelper.getInstance()
                .getLiveDataHelper()
                .eventLiveUpload(progress,
                        (int) (System.currentTimeMillis() - startUploadTime) / 1000,
                        state,
                        stateTip,
                        videoInfo.getPath());
    }
}
