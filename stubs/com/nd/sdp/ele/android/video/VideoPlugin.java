// Stand-in for the maker's video player (not served): a plug-in of the player's screen, told of playback events.
package com.nd.sdp.ele.android.video;

import com.nd.hy.android.plugin.frame.core.Plugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.sdp.ele.android.video.core.SimpleVideoListener;

public abstract class VideoPlugin extends Plugin {
    private final SimpleVideoListener mNoEvents = new SimpleVideoListener();

    public VideoPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    public VideoPlayer getVideoPlayer() {
        Object app = getPluginContext().getApplication();
        return app instanceof VideoPlayer ? (VideoPlayer) app : null;
    }

    public String getAppId() {
        return getVideoPlayer() == null ? null : getVideoPlayer().getAppId();
    }

    public boolean isFullScreen() {
        return getVideoPlayer() != null && getVideoPlayer().isFullScreen();
    }

    public long getLength() {
        return getVideoPlayer() == null ? 0 : getVideoPlayer().getLength();
    }

    public long getTime() {
        return getVideoPlayer() == null ? 0 : getVideoPlayer().getTime();
    }

    public void onVideoPrepare(com.nd.sdp.ele.android.video.engine.model.VideoState state) {
    }

    public void onVideoPlayStart() {
    }

    public void onVideoPause() {
    }

    public void onVideoPositionChanged() {
    }

    public void onVideoFinish(com.nd.sdp.ele.android.video.engine.model.VideoState state) {
    }

    public void onPlayErrorFinish(com.nd.sdp.ele.android.video.engine.model.ErrorInfo errorInfo) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onGestureSeekStart(long offset) {
    }

    public void onGestureSeek(long position, long seekTo) {
    }

    public void onGestureSeekEnd(long seekTo) {
    }
}
