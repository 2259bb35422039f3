// Stand-in for the maker's video player (not served): the tracks of the playing source.
package com.nd.sdp.ele.android.video.engine.model;

public class TrackState {
    private final boolean mHasVideo;

    public TrackState(boolean hasVideo) {
        mHasVideo = hasVideo;
    }

    public boolean containVideo() {
        return mHasVideo;
    }
}
