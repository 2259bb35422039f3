// Stand-in for the maker's video player (not served): the host screen of a player.
package com.nd.sdp.ele.android.video.delegate;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.sdp.ele.android.video.VideoPlayer;

public class ActivityDelegate {
    private final FragmentActivity mActivity;
    private boolean mFullScreen;

    public ActivityDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void finish(VideoPlayer player) {
        mActivity.finish();
    }
}
