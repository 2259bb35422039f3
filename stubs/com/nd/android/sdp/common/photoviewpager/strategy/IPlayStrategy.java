// Stand-in for the maker's photo-viewer module (not served): how a video item is played.
package com.nd.android.sdp.common.photoviewpager.strategy;

public interface IPlayStrategy {
    void play();
}
