/*
 * Plays a video by handing the file to another app instead of playing it in place: the constructor
 * shows the play icon and thumbnail, hides the inline video view and loads a thumbnail from the
 * file, and play() then sends a view intent for that file.
 */
package com.nd.android.sdp.common.photoviewpager.strategy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.sdp.common.photoviewpager.utils.Utils;

import java.io.File;

/**
 * 调用系统 API 播放策略
 */
public class SystemApiPlayStrategy implements IPlayStrategy {

    private Context mContext;
    private File mFile;
    private StrategyCallback mCallback;

    public SystemApiPlayStrategy(Context context, File videoFile, StrategyCallback callback) {
        mContext = context;
        mFile = videoFile;
        mCallback = callback;

        mCallback.setPlayIconVisibility(true);
        mCallback.setThumbViewVisibility(true);
        mCallback.setVideoViewVisibility(false);
        Utils.setVideoThumb(videoFile, mCallback.getThumbView());
    }

    @Override
    public void play() {
        // The MIME type is fixed to video/mp4, and read permission on the file URI is granted to
        // the receiving app.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(mFile), "video/mp4")
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
