/*
 * Holds an ordered list of slide image URIs and turns a position into either a bitmap loaded
 * through Glide or a local file path. Remote URIs are downloaded into Glide's cache on a
 * background AsyncTask, and each new path request cancels the previous task, so only the latest
 * one reports back. After destroy() clears the context, both image lookups return without calling
 * back.
 */
package com.nd.pptshell.localplay.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nd.pptshell.callback.Callback1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片的解析辅助类
 */

public class SlideImageHelper {
    private List<String> mSlideImageUriList = new ArrayList<>();
    private CacheImageTask mCacheImageTask;
    private Context mContext;

    public SlideImageHelper(Context context) {
        mContext = context;
    }

    /**
     * Copies the entries into the helper's own list, so later changes to the caller's list do not
     * affect positions here.
     */
    public void setSlideImageUriList(List<String> uriList) {
        mSlideImageUriList.clear();;
        mSlideImageUriList.addAll(uriList);
    }

    public int getSlideImageCount () {
        return mSlideImageUriList.size();
    }

    public boolean isValidPosition(int position) {
        // Valid positions run from 0 to size-1; with 3 URIs, 0 to 2 are accepted and 3 is
        // rejected, and an empty list accepts none.
        return position >= 0 && position <= (mSlideImageUriList.size() - 1);
    }

    /**
     * Asynchronous: the callback runs when Glide delivers the bitmap, and never runs for an
     * invalid position, a cleared context or a failed load.
     */
    public void getSlideImage(int position, final Callback1<Bitmap> callback) {
        if (mContext == null) {
            return;
        }
        if (!isValidPosition(position)) {
            return;
        }
        String uri = mSlideImageUriList.get(position);
        Glide.with(mContext)
                .load(uri)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (null != callback) {
                            callback.call(resource);
                        }
                    }
                });
    }

    public void getSlideImageCachePath(int position, Callback1<String> callback) {
        if (mContext == null) {
            return;
        }
        if (!isValidPosition(position)) {
            return;
        }
        String uri = mSlideImageUriList.get(position);
        boolean isRemote = uri.startsWith("http") || uri.startsWith("https");
        if (isRemote) {
            // Cancelling the running task keeps a slower, older download from calling back after a
            // newer request.
            if (mCacheImageTask != null) {
                mCacheImageTask.cancel(true);
            }
            mCacheImageTask = new CacheImageTask(mContext, callback);
            mCacheImageTask.execute(uri);
        } else {
            // Local URIs are handed back synchronously and unchanged.
            callback.call(uri);
        }
    }

    public String getSlideImageUri(int position) {
        // Returns null instead of throwing for an out-of-range position.
        return isValidPosition(position) ? mSlideImageUriList.get(position) : null;
    }

    public void destroy() {
        mContext = null;
    }

    /**
     * Downloads the image at original size through Glide's blocking get() on a background thread,
     * then passes the cached file's path to the callback on the main thread.
     */
    private static class CacheImageTask extends AsyncTask<String, Void, File> {
        private Callback1<String> mCallback;
        private final Context mContext;

        public CacheImageTask(Context context, Callback1<String> callback) {
            // Keeps the application context, so the task does not hold a reference to the caller's
            // context while it runs.
            mContext = context.getApplicationContext();
            if (callback != null) {
                mCallback = callback;
            }
        }

        @Override
        protected File doInBackground(String... params) {
            if (mContext == null) {
                return null;
            }
            File file = null;
            String uri = params[0];
            // Any exception leaves file null, and a null result produces no callback.
            try {
                file = Glide.with(mContext)
                        .load(uri)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
                // download failed, no cached file
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // A failed download or a cancelled task never reaches the callback, so the caller
            // receives no call at all rather than an empty path.
            if (result != null) {
                String path = result.getPath();
                if (mCallback != null) {
                    mCallback.call(path);
                }
            }
        }
    }
}
