// Stand-in for the maker's video player (not served): how a video fills its view.
package com.nd.sdp.ele.android.video.engine.model;

public enum ScaleType {
    FitFill, FitOriginal
}
