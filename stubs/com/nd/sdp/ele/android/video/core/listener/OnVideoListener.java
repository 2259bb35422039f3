// Stand-in for the maker's video player (not served): playback events.
package com.nd.sdp.ele.android.video.core.listener;

import com.nd.sdp.ele.android.video.core.model.Video;
import com.nd.sdp.ele.android.video.engine.model.ErrorInfo;
import com.nd.sdp.ele.android.video.engine.model.VideoState;

public interface OnVideoListener {
    boolean onBeforeVideoPlay(Video video, long time);

    void onAfterVideoPlay(Video video, long time);

    void onVideoPrepare(VideoState state);

    boolean onBeforeVideoPlayStart();

    void onVideoPlayStart();

    void onVideoLoading(float progress);

    void onVideoLoadingRate(float rate);

    boolean onBeforeVideoSeek(long time);

    void onVideoSeek(long time);

    void onVideoPositionChanged();

    boolean onBeforeVideoPause();

    void onVideoPause();

    void onVideoPlayerStop();

    void onVideoFinish(VideoState state);

    void onPlayError(VideoState state, ErrorInfo errorInfo);

    void onPlayErrorFinish(ErrorInfo errorInfo);
}
