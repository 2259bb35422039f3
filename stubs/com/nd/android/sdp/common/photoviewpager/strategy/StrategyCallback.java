// Stand-in for the maker's photo-viewer module (not served): the views a play strategy shows or hides.
package com.nd.android.sdp.common.photoviewpager.strategy;

import android.widget.ImageView;

public interface StrategyCallback {
    void setPlayIconVisibility(boolean visible);

    void setThumbViewVisibility(boolean visible);

    void setVideoViewVisibility(boolean visible);

    ImageView getThumbView();
}
