/*
 * Shows user avatars as round images, downloading each URL on one background thread and applying
 * the result on the main thread. displayCircle first shows a cached bitmap or the default
 * resource, then always downloads again. A weak view-to-URL map makes a late download skip any
 * view that has since been given another URL. The cache holds at most two bitmaps.
 */
package com.nd.pptshell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UserAvatarHelper {
    private static UserAvatarHelper instance;
    private LruCache<String, Bitmap> mAvatarCache;
    private Executor mExecutor;
    private Handler mHandler;
    // The URL each view was last asked to show; read and written on the main thread only.
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<>();

    private UserAvatarHelper() {
        mAvatarCache = new LruCache<>(2);
        // One worker thread, so downloads run one at a time in the order requested.
        mExecutor = Executors.newFixedThreadPool(1);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static UserAvatarHelper getInstance() {
        if (instance == null) {
            synchronized (UserAvatarHelper.class) {
                if (instance == null) {
                    instance = new UserAvatarHelper();
                }
            }
        }
        return instance;
    }

    public void displayCircle(final ImageView imageView, final String url, int defaultResId) {
        // Recorded before the empty check, so an empty URL also stops a still-pending download
        // from drawing into this view.
        mViewUrls.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        Bitmap bitmap = mAvatarCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            showCircleBitmap(imageView, bitmap);
        } else {
            imageView.setImageResource(defaultResId);
        }
        // 无论是否命中缓存，都重新下载头像并刷新
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                InputStream stream = null;
                try {
                    // If the body cannot be decoded, decodeStream returns null and LruCache.put
                    // throws on a null value. The catch below logs it, and the view keeps what it
                    // already shows.
                    stream = client.newCall(request).execute().body().byteStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    mAvatarCache.put(url, bitmap);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the result when the view was meanwhile bound to another URL,
                            // e.g. a reused list row.
                            if (url.equals(mViewUrls.get(imageView))) {
                                showCircleBitmap(imageView, bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void showCircleBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A radius equal to the longer side, e.g. 120 for a 120x100 bitmap, is at least half of
        // each side, so the corners round fully. FIT_XY then stretches the drawable to the view.
        float corner = Math.max(bitmap.getWidth(), bitmap.getHeight());
        RoundedDrawable d = new RoundedDrawable(bitmap);
        d.setCornerRadius(corner);
        d.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(d);
    }
}
