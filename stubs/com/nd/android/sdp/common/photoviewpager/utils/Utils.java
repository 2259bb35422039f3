// Stand-in for the maker's photo-viewer module (not served): shows a video file's first frame.
package com.nd.android.sdp.common.photoviewpager.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

public class Utils {
    public static void setVideoThumb(File video, ImageView view) {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            view.setImageBitmap(thumb);
        }
    }
}
