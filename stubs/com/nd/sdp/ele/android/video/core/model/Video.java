// Stand-in for the maker's video player (not served): one video and where to resume it.
package com.nd.sdp.ele.android.video.core.model;

public class Video {
    public enum LastPositionType {
        Auto, Manual
    }

    private String mVideoId;
    private String mTitle;
    private String mCoverUrl;
    private String mVideoUrl;
    private int mLastPosition;
    private LastPositionType mLastPositionType = LastPositionType.Auto;

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String id) {
        mVideoId = id;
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

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String url) {
        mVideoUrl = url;
    }

    public int getLastPosition() {
        return mLastPosition;
    }

    public void setLastPosition(int position) {
        mLastPosition = position;
    }

    public void setLastPosition(LastPositionType type, int position) {
        mLastPositionType = type;
        mLastPosition = position;
    }
}
