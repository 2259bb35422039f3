/*
 * Shows a waiting screen while a chosen video is sent to the PC and the PC loads it. onCreate
 * reads the VideoInfo extra, builds a QuickVideoHelper wired to mTransferListener and asks whether
 * the video already exists. The FileResumeUploadExistEvent handler then either starts a resumed
 * transfer or opens the operation screen. Listener callbacks show upload progress, and on success
 * they start a one-second dot animation driven by mHandler. The page stays open until a PC
 * download end or error event, a mode switch or a confirmed cancel closes it. Finishing runs
 * onDestroy, which stops the dot loop and asks the helper to cancel the upload.
 */
package com.nd.pptshell.tools.quickvideo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.FileResumeUploadExistEvent;
import com.nd.pptshell.event.QuickVideoDownLoadEndEvent;
import com.nd.pptshell.event.QuickVideoDownLoadErrorEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.socket.SendQuickVideoDataOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TransferLoadingActivity extends BaseActivity {

    private static final String TAG = TransferLoadingActivity.class.getName();

    private ImageView ivLoading;

    private ImageView ivAnim;

    private TextView tvProgress;

    private TextView tvCancel;

    private TextView tvLabel;

    private TextView tvPcLoading;

    private TextView tvDot;

    /**
     * Animation shown in gifImageView: the entry GIF at first, replaced by the progress GIF once a
     * resumed transfer starts.
     */
    private GifDrawable gifDrawable;

    private GifImageView gifImageView;

    private QuickVideoHelper helper;

    private VideoInfo videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_loading);
        initView();
        // Other handlers dereference videoInfo without a null check, so the starting Intent must
        // carry a VideoInfo under the "videoinfo" key.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoinfo");
        helper = new QuickVideoHelper(this);
        helper.setListener(mTransferListener);
        // The existence answer is handled in the FileResumeUploadExistEvent subscriber below,
        // which decides between transferring and jumping straight to the operation screen.
        helper.sendCheckExistVideo(videoInfo);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // This runs in onPostCreate, after initView has found gifImageView. If decoding the
            // GIF throws IOException, the view keeps whatever the layout set and the error is only
            // printed.
            gifDrawable = new GifDrawable(getResources(), R.drawable.gif_entry);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ivLoading = (ImageView) findViewById(R.id.iv_arrow);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvPcLoading = (TextView) findViewById(R.id.tv_loading);
        tvDot = (TextView) findViewById(R.id.tv_dot);
        gifImageView = (GifImageView) findViewById(R.id.iv_anim);
        // The cancel text goes through onBackPressed, so both the back key and this button pass
        // through the same confirmation dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dot loop re-posts message 0 by itself, so removing it here is the only thing that
        // ends the loop once the page is gone.
        mHandler.removeMessages(0);
        // This runs on every destroy, whatever the reason the page finished, including after a
        // successful hand-off to the operation screen.
        helper.sendCancelUpload(videoInfo);
    }

    @Override
    public void onBackPressed() {
        // In the two-button dialog, the non-default button only dismisses it. The default confirm
        // button dismisses it and finishes the page, which leads to onDestroy and the upload
        // cancel.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Coming back from a screen started with REQUEST_TRANSFER closes this page too,
            // whatever the result code.
            case QuickVideoHelper.REQUEST_TRANSFER:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Because sticky is false, only mode switches posted while the page is registered close it. An
     * older sticky event of this type is not replayed.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "Switch2UnConnectModeEvent():关闭页面!!!");
        finish();
    }

    /**
     * 返回云端资源判断，只为续传的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeUploadExistEvent event) {
        // When isExist is false, the resume offset and CRC from the event are stored on videoInfo
        // before the remote transfer starts, so the transfer can pick up from startPos.
        if (!event.isExist) {
            videoInfo.setResumeTransfer(true);
            videoInfo.setBreakPointPos(event.startPos);
            videoInfo.setCrc(event.crc);
            helper.remoteTransVideo(videoInfo);
            try {
                gifDrawable = new GifDrawable(getResources(), R.drawable.gif_progress);
                gifImageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            helper.gotoOperationActivity(videoInfo);
        }
    }

    /**
     * PC端下载视频结束
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(QuickVideoDownLoadEndEvent event) {

        // The sticky event is removed before the isFinishing check, so it is not replayed to a
        // later instance of this page even when this one is already closing.
        EventBus.getDefault().removeStickyEvent(event);

        if (isFinishing()) {
            return;
        }
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoDownLoadEndEvent：PC下载视频完成!!!");

        // An empty name counts as a match. For example, name "" opens the operation screen, while
        // "b.mp4" against a display name of "a.mp4" skips it. The page finishes in both cases.
        if (TextUtils.isEmpty(event.name) || event.name.equals(videoInfo.getDisplayName())) {

            mHandler.removeMessages(0);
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
        Log.i("VIDEO_TRANSFER_LOG", "QuickVideoDownLoadEndEvent：PC下载视频失败!!!");
        finish();
    }

    /**
     * 收到断开连接消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "收到断开连接，关闭TransferLoadingActivity页面!!!");

        // The pause toast appears only while the upload is not yet marked done by onSuccess. The
        // page itself stays open.
        if (!videoInfo.isUpload()) {
            ToastHelper.showLongToast(mContext, getString(R.string.quick_video_upload_pause));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        Log.i("VIDEO_TRANSFER_LOG", "连接成功!!!");

        // On reconnect, the PC is told to close the quick video first, then the link dialog is
        // hidden and the transfer resumes.
        SendQuickVideoDataOrder hepler = TalkWithServer.getInstance().getmSendQuickVideoDataOrder();
        hepler.sendQuickVideoClose();

        hideLinkRelDialog();

        // This local helper, not the field, drives the reconnect. onDestroy still cancels through
        // the field's helper.
        QuickVideoHelper helper = new QuickVideoHelper(TransferLoadingActivity.this);
        helper.setListener(mTransferListener);
        helper.offlineReconnectWhenVideoTransfer(videoInfo);
    }


    // 每秒轮换省略号，提示PC正在加载
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        String dot = tvDot.getText().toString();
                        if (dot.equals(".")) {
                            tvDot.setText("..");
                        } else if (dot.equals("..")) {
                            tvDot.setText("...");
                        } else if (dot.equals("...")) {
                            tvDot.setText(".");
                        }
                    }

                    // The re-post sits outside the isFinishing check, so the loop keeps running
                    // each second until removeMessages(0) in onDestroy.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }
        }
    };

    /**
     * View updates in these callbacks are posted through runOnUiThread, so they run on the main
     * thread whichever thread calls them.
     */
    QuickVideoHelper.VideoTransferListener mTransferListener = new QuickVideoHelper.VideoTransferListener() {

        @Override
        public void onSuccess(FileStateBean fileStateBean) {
            // The video is marked uploaded before the UI post, so a DisconnectEvent arriving
            // afterwards no longer shows the pause toast.
            videoInfo.setUpload(true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvPcLoading.setVisibility(View.VISIBLE);
                    tvDot.setVisibility(View.VISIBLE);
                    // The first dot change comes one second after success, and the handler keeps
                    // re-posting from then on.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    Log.i("VIDEO_TRANSFER_LOG", "onSuccess：传输CS成功!!!");
                }
            });
        }

        @Override
        public void onProgress(final long progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress value is shown as a bare number, with no unit or formatting.
                    tvProgress.setText(progress + "");
                    Log.i("VIDEO_TRANSFER_LOG", "progress!!!:" + progress);
                }
            });
        }

        // A cancel or failure is only logged here. It neither closes the page nor changes the
        // views.
        @Override
        public void onCancel() {
            Log.i("VIDEO_TRANSFER_LOG", "onCancel：传输取消!!!");
        }

        @Override
        public void onFailure(Exception e) {
            Log.i("VIDEO_TRANSFER_LOG", "onFailure:" + e.getMessage());
        }

        @Override
        public void onRemainTime(final String remainTime) {

        }
    };

}
