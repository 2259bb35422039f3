// Stand-in for the maker's video player (not served): player states.
package com.nd.sdp.ele.android.video.engine.model;

public enum VideoState {
    Idle, Loading, Prepare, Playing, Pause, Stop, Finish, Error
}
