package com.nd.sdp.ppt.android.screenlive.provider;

/**
 * A video on the phone, as the camera live lists it: the same record as the quick video's.
 */
public class VideoInfo extends com.nd.pptshell.tools.quickvideo.VideoInfo {

    public VideoInfo() {
    }

    VideoInfo(com.nd.pptshell.tools.quickvideo.VideoInfo source) {
        setPath(source.getPath());
        setDisplayName(source.getDisplayName());
        setSize(source.getSize());
        setDuration(source.getMillisecondDuration());
        setDate(source.getDate());
    }
}
