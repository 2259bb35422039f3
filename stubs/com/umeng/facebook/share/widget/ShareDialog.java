// Stand-in for Umeng's Facebook SDK (not served): without the Facebook app no share dialog can show.
package com.umeng.facebook.share.widget;

import android.app.Activity;

import com.umeng.facebook.CallbackManager;
import com.umeng.facebook.FacebookCallback;
import com.umeng.facebook.share.Sharer;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(Object content, Mode mode) {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
}
