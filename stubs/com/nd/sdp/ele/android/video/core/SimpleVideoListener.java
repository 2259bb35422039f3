// Stand-in for the maker's video player (not served): a video listener that ignores every event it does not
// override (the "before" checks allow the action).
package com.nd.sdp.ele.android.video.core;

import com.nd.sdp.ele.android.video.core.listener.OnVideoListener;
import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

public class SimpleVideoListener implements OnVideoListener {
    @Override
    public boolean onBeforeVideoPlay(Video video, long time) {
        return true;
    }

    @Override
    public void onAfterVideoPlay(Video video, long time) {
    }

    @Override
    public void onVideoPrepare(VideoState state) {
    }

    @Override
    public boolean onBeforeVideoPlayStart() {
        return true;
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoLoading(float progress) {
    }

    @Override
    public void onVideoLoadingRate(float rate) {
    }

    @Override
    public boolean onBeforeVideoSeek(long time) {
        return true;
    }

    @Override
    public void onVideoSeek(long time) {
    }

    @Override
    public void onVideoPositionChanged() {
    }

    @Override
    public boolean onBeforeVideoPause() {
        return true;
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoPlayerStop() {
    }

    @Override
    public void onVideoFinish(VideoState state) {
    }

    @Override
    public void onPlayError(VideoState state, ErrorInfo errorInfo) {
    }

    @Override
    public void onPlayErrorFinish(ErrorInfo errorInfo) {
    }
}
