// Stand-in for the maker's video player (not served).
package com.nd.sdp.ele.android.video.core.listener;

public interface OnFullScreenListener {
    void onBeforeFullScreen(boolean fullScreen);
}
