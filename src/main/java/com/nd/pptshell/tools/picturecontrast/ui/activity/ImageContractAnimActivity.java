/*
 * Shows an upload animation while the chosen images are sent, then either asks the PC side to play
 * them and opens the finish page, or cancels the transfer. The play status passed in the intent is
 * compared with the global ConstantUtils.PPT_PLAY_STATUS on creation, after the listener is set up
 * and when the animation finishes, and any mismatch leads to sendCancel. Cancelling marks the
 * activity as cancelled, closes it, destroys the presenter's send task, and 60 ms later swaps
 * compressed paths in the shared chosen-image list back to their original paths. Sticky
 * ImageContractEvent and PPTPlayStatusEvent messages can also hide, fail or cancel the screen.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageTransferPresenter;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageUploadAnimView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片传输的动画页面
 */
public class ImageContractAnimActivity extends BaseActivity {

    /**
     * Intent extra key for the play status known to the launching code; onCreate compares it with
     * the current global status.
     */
    public static final String PLAY_STATUS_EXTRA = "PLAY_STATUS_EXTRA";
    private ImageUploadAnimView uploadAnimView;

    /**
     * Tied to the main looper, so the delayed path restoration in sendCancel runs on the UI thread
     * like the event handlers.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by sendCancel and cleared by onUploadAgain; onUploadFinish checks it so a cancelled
     * transfer does not go on to the PC animation.
     */
    private boolean isCancel;
    private static final String Tag = "ImageContractAnimActivity";
    private boolean playStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playStatus = getIntent().getBooleanExtra(PLAY_STATUS_EXTRA, false);
        // Returning here skips setContentView, so uploadAnimView stays null; hideUploadAnim and
        // the FAILED branch check for null because of this.
        if (playStatus != ConstantUtils.PPT_PLAY_STATUS) {//如果PC端播放ppt状态触发改变，则直接取消发送图片
            sendCancel();
            return;
        }
        uploadAnimView = new ImageUploadAnimView(this);
        setContentView(uploadAnimView);
        uploadAnimView.setImagePath(Variable.choosedImageList);
        uploadAnimView.setUploadAnimlistener(new ImageUploadAnimView.UploadAnimlistener() {
            @Override
            public void onUploadBegin() {

            }

            @Override
            public void onUploadFinish() {
                Log.i(Tag, "showUploadAnim onUploadFinish");
                if (isFinishing() || isCancel) {
                    return;
                }
                if (playStatus != ConstantUtils.PPT_PLAY_STATUS) {//如果PC端播放ppt状态触发改变，则直接取消发送图片
                    sendCancel();
                } else {
                    // Asks the PC to play the animation for the batch count read from the same
                    // helper.
                    TalkWithServer.getInstance().getSendControlImageHelper().sendPlayAnim(TalkWithServer.getInstance().getSendControlImageHelper().getBatchCount());

                    hideUploadAnim();
                    ImageTransferPresenter.getInstance().startUploadFinishPage();
                }

            }

            @Override
            public void onUploadFailed() {

            }

            @Override
            public void onUploadAgain() {
                Log.i(Tag, "onUploadAgain");
                // Clears the cancel flag so the retried upload can reach onUploadFinish again.
                isCancel = false;
                hideUploadAnim();
                ImageTransferPresenter.getInstance().startImageUpload();
            }

            @Override
            public void onUploadCancel() {
                Log.i(Tag, "onUploadCancel");
                sendCancel();
            }
        });
        uploadAnimView.startUploadAnim();

        if (playStatus != ConstantUtils.PPT_PLAY_STATUS) {//如果PC端播放ppt状态触发改变，则直接取消发送图片
            sendCancel();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendCancel();
    }

    /**
     * Also called from back press, the cancel listener and any play-status event, so it may run
     * more than once; each run repeats the same steps.
     */
    public void sendCancel() {
        isCancel = true;
        Log.d("#####", "取消图片快传");
        mHandler.removeCallbacks(null);
        // Runs 60 ms later: for each compressed-to-original entry found in the chosen list, the
        // compressed path is replaced in place, e.g. list [a_c, b] with map {a_c=a} becomes [a,
        // b].
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Variable.compressAndOriginPathMap : " + Variable.compressAndOriginPathMap);
                Log.i(TAG, "Variable.choosedImageList : " + Variable.choosedImageList);
                for (Map.Entry<String, String> entry : Variable.compressAndOriginPathMap.entrySet()) {
                    String compressPath = entry.getKey();
                    String originPath = entry.getValue();
                    if (Variable.choosedImageList.contains(compressPath)) {
                        Log.i(TAG, "Variable.choosedImageList contains compressPath :" + compressPath);
                        Variable.choosedImageList.set(Variable.choosedImageList.indexOf(compressPath), originPath);
                    }
                }

            }
        }, 60);
        hideUploadAnim();
        ImageTransferPresenter.getInstance().destroySendTask(true);
    }

    /**
     * Finishes first, then resets the view state when the view exists; an IllegalArgumentException
     * from either step is ignored.
     */
    private void hideUploadAnim() {
        Log.i(Tag, "hideUploadAnim");
        try {
            finish();
            if (uploadAnimView != null) {
                uploadAnimView.restoreAnimState(false);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ImageContractEvent event) {
        Log.i(Tag, "ImageContractEvent " + event.type);
        // The event is sticky, so it is removed after handling to stop it being delivered again to
        // later subscribers.
        EventBus.getDefault().removeStickyEvent(event);

        switch (event.type) {
            case HIDE:
                hideUploadAnim();
                break;
            case FAILED:
                if(uploadAnimView != null) {
                    uploadAnimView.displayFailedPage();
                }
                break;
        }
    }

    /**
     * Any play status change cancels, whatever the event carries.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent pptPlayStatusEvent) {
        sendCancel();
    }


    public void cancelPictureTrans() {
        sendCancel();
    }
}
