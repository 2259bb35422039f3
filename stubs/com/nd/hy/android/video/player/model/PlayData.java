// Stand-in for the maker's simple video player (not served): what to play.
package com.nd.hy.android.video.player.model;

import java.io.Serializable;

public class PlayData implements Serializable {
    private String mVideoUrl;
    private String mTitle;
    private String mCoverUrl;

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String url) {
        mVideoUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String url) {
        mCoverUrl = url;
    }
}
