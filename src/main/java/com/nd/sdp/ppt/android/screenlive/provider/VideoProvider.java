package com.nd.sdp.ppt.android.screenlive.provider;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's videos, newest first (read through the quick video's provider), and adding a video
 * the camera live recorded to the media store.
 */
public class VideoProvider implements IVideoProvider {

    private final Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<VideoInfo> getList() {
        List<VideoInfo> list = new ArrayList<>();
        for (com.nd.pptshell.tools.quickvideo.VideoInfo info : new com.nd.pptshell.tools.quickvideo.VideoProvider(context).getList()) {
            list.add(new VideoInfo(info));
        }
        return list;
    }

    /** The newest video, or null when there is none. */
    public VideoInfo getRecentVideo() {
        List<VideoInfo> list = getList();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Lists a recorded video in the media store, so galleries and getList() see it. */
    public void insertVideoToMediaStore(Context context, String path, int width, int height) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
