/*
 * Video-player plugin that binds the engine's rendering view when the plugin is created. When
 * playback starts, it shows either the video surface or an audio background image, depending on
 * whether the current track state contains video. onCreated must run before onVideoPlayStart,
 * because the start handler uses the views looked up there. The full-screen and error-finish
 * callbacks do nothing.
 */
package com.nd.sdp.ele.android.video.plugins.entry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.R;
import com.nd.sdp.ele.android.video.VideoPlugin;
import com.nd.sdp.ele.android.video.core.listener.OnFullScreenListener;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.TrackState;
import com.nd.sdp.ele.android.video.engine.widget.VideoView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The type Content plugin.
 */
public class ContentPlugin extends VideoPlugin implements OnFullScreenListener {

    private ImageView mIvAudioBg;
    private VideoView mVideoView;
    private ViewGroup mParentView;

    /**
     * Instantiates a new Content plugin.
     *
     * @param pluginContext the plugin context
     * @param pluginEntry the plugin entry
     */
    public ContentPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        mParentView = (ViewGroup) this.findViewById(R.id.fr_parent_view);
        mVideoView = (VideoView) this.findViewById(R.id.vv_video);
        // The video view is bound to the engine only when both the player and its engine exist;
        // otherwise it stays unbound and nothing is retried here.
        if (getVideoPlayer() != null && getVideoPlayer().getVideoEngine() != null) {
            getVideoPlayer().getVideoEngine().onBindView(mVideoView, mParentView);
        }
        mIvAudioBg = (ImageView) findViewById(R.id.iv_audio_background);
    }

    @Override
    public void onBeforeFullScreen(boolean fullScreen) {

    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        try {
            // Observable.just(null) only triggers the chain and its value is ignored. The track
            // state is read and tested on an IO thread, and the views are changed on the main
            // thread. A failure inside the chain, such as a missing player or engine, reaches the
            // error callback and is only logged; the try block catches failures while the chain is
            // built.
            Observable.just(null)
                    .map(object -> getVideoPlayer().getVideoEngine().getTrackState())
                    .subscribeOn(Schedulers.io())
                    .map(TrackState::containVideo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isContainVideo -> {
                        // Audio-only media hides the video surface and shows the background image;
                        // media with video does the reverse.
                        if (!isContainVideo) {
                            showDefaultBackground();
                        } else {
                            mIvAudioBg.setVisibility(View.GONE);
                            mVideoView.setVisibility(View.VISIBLE);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showDefaultBackground() {
        mIvAudioBg.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayErrorFinish(ErrorInfo errorInfo) {

    }

}
