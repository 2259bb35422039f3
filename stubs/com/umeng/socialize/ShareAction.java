// Stand-in for the Umeng share SDK (not served): the content is handed to the platform's app as Android shares
// (ACTION_SEND to the platform's package: a link, text or picture address as text, a picture as a stream of the app's
// file provider). Handed on is a success; a platform app that takes nothing is an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private Object mMedia;
    private String mText;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(Object media) {
        mMedia = media;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(mPlatform.getPackageName()).setType("text/plain");
        String text = mText;
        try {
            if (mMedia instanceof UMWeb) {
                UMWeb web = (UMWeb) mMedia;
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                text = TextUtils.isEmpty(web.getDescription()) ? web.toUrl() : web.getDescription() + " " + web.toUrl();
            } else if (mMedia instanceof UMImage && ((UMImage) mMedia).getSource() instanceof String) {
                String url = (String) ((UMImage) mMedia).getSource();
                text = TextUtils.isEmpty(text) ? url : text + " " + url;
            } else if (mMedia instanceof UMImage) {
                send.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity,
                                mActivity.getPackageName() + ".fileprovider", imageFile((UMImage) mMedia)));
            }
            send.putExtra(Intent.EXTRA_TEXT, text);
            mActivity.startActivity(send);
        } catch (ActivityNotFoundException | IOException | IllegalArgumentException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }

    /** The image as a file the platform's app can read (a picture in memory is written to the cache first). */
    private File imageFile(UMImage image) throws IOException {
        Object source = image.getSource();
        if (source instanceof File) {
            return (File) source;
        }
        File file = new File(mActivity.getCacheDir(), "share/" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (source instanceof Bitmap) {
                ((Bitmap) source).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else if (source instanceof byte[]) {
                out.write((byte[]) source);
            } else {
                throw new IOException("no picture to share: " + source);
            }
        }
        return file;
    }
}
