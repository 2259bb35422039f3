// Stand-in for the maker's video player (not served): the control bar's show/hide events.
package com.nd.sdp.ele.android.video.core.listener;

public interface OnToolBarListener {
    void onToolBarActionStart();

    void onToolBarStateChanged(boolean isShowState);

    void onToolBarActionEnd();
}
