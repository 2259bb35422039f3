/*
 * Serves as the top bar of the video player. It wires a close button that shuts down the player
 * and its activity. It shows or hides itself as the player's toolbar toggles, and it reappears
 * when a video finishes or the player recovers from an error. Each start and exit logs an
 * analytics event, and the global ConstantUtils.PPT_PLAY_STATUS flag picks between the slide-play
 * variant and the plain variant of each event.
 */
package com.nd.pptshell.tools.quickvideo.plugin;

import android.view.View;
import android.widget.ImageView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.pptshell.R;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.core.listener.OnShowFromErrorListener;
import com.nd.sdp.ele.android.video.core.listener.OnToolBarListener;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

public class TopBarPlugin extends VideoPlugin implements View.OnClickListener, OnToolBarListener, OnShowFromErrorListener {

    private ImageView mIvClose;

    public TopBarPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    /**
     * Binds the close icon only after the base plugin has created its views, then logs one start
     * event; the flag is read once here, at creation.
     */
    @Override
    public void onCreated() {
        super.onCreated();
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptPlayVideo();
        } else {
            DataAnalysisHelper.getInstance().eventLivePlayVideo();
        }
    }

    @Override
    public void onVideoPrepare(VideoState videoState) {
        super.onVideoPrepare(videoState);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_close) {
            exit();
        }
    }

    /**
     * Finishes the player before the hosting activity, then logs the exit event chosen by the same
     * flag as the start event.
     */
    public void exit() {
        getVideoPlayer().finish();
        getActivity().finish();
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptExitRecordedVideo();
        } else {
            DataAnalysisHelper.getInstance().eventLiveExitRecordedVideo();
        }
    }

    @Override
    public void onToolBarActionStart() {

    }

    /**
     * Mirrors the toolbar: the top bar is shown while the toolbar is shown and hidden otherwise.
     */
    @Override
    public void onToolBarStateChanged(boolean isShowState) {
        if (isShowState) {
            this.show();
        } else {
            this.hide();
        }
    }

    @Override
    public void onVideoFinish(VideoState videoState) {
        this.show();
    }

    @Override
    public void onToolBarActionEnd() {

    }

    @Override
    public void onShowFromError() {
        this.show();
    }

    /**
     * Leaving by the back key logs the same exit event as the close button, after the base plugin
     * has handled the key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventLivePlayPptExitRecordedVideo();
        } else {
            DataAnalysisHelper.getInstance().eventLiveExitRecordedVideo();
        }
    }
}
