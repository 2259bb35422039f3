// Stand-in for the maker's video player (not served): supplies the videos to play.
package com.nd.sdp.ele.android.video;

import com.nd.sdp.ele.android.video.core.listener.OnContentLoadingListener;

public interface ContentProvider {
    void load(OnContentLoadingListener listener);
}
