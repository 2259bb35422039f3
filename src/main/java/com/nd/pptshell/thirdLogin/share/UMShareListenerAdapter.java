/*
 * Adapts Umeng's UMShareListener to the app's IShareCallback. Each of the four share events is
 * forwarded after ThirdConstants.getShareType translates the SHARE_MEDIA platform into the app's
 * share type. With a null callback, every event becomes a no-op, so the adapter can be handed to
 * Umeng even when no caller listens.
 */
package com.nd.pptshell.thirdLogin.share;

import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调
 */
public class UMShareListenerAdapter implements UMShareListener {

    /**
     * Optional; set only in the constructor and checked for null before every forward.
     */
    private IShareCallback mCallback;

    public UMShareListenerAdapter(IShareCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (mCallback != null) {
            mCallback.onStart(ThirdConstants.getShareType(share_media));
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (mCallback != null) {
            mCallback.onResult(ThirdConstants.getShareType(share_media));
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (mCallback != null) {
            mCallback.onError(ThirdConstants.getShareType(share_media), throwable);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (mCallback != null) {
            mCallback.onCancel(ThirdConstants.getShareType(share_media));
        }
    }
}
