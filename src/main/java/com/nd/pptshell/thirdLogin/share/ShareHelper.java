/*
 * Drives sharing from one activity: onShare builds a ShareData from an IShareRequest, share takes
 * a ready ShareData, and both check that the target app is installed before doShare turns the data
 * into share SDK media and starts a ShareAction. The callback and mini-program param are used by
 * onShare only, so they must be set before it runs. onShareSystem does not use the SDK and opens
 * the Android chooser instead. The activity must forward its activity results to
 * onActivityCallBack so the SDK can deliver share results.
 */
package com.nd.pptshell.thirdLogin.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.share.bean.ShareData;
import com.nd.pptshell.thirdLogin.share.bean.WeChatMinaParam;
import com.nd.pptshell.thirdLogin.share.enums.SystemShareType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * Shares links, images and mini-program cards through the share SDK, and text or files through
 * the system chooser.
 */
public class ShareHelper {

    private final Activity mActivity;
    /**
     * Used by onShare only; share takes its callback as an argument.
     */
    private IShareCallback mShareCallback;
    /**
     * Consulted only when the share type is WEIXIN_MINA.
     */
    private WeChatMinaParam mMinaParam;

    public ShareHelper(Activity activity) {
        mActivity = activity;
    }

    public void setShareCallback(IShareCallback callback) {
        mShareCallback = callback;
    }

    public void setinMaParam(WeChatMinaParam minaParam) {
        mMinaParam = minaParam;
    }

    /**
     * Shares the link the request describes; a mini-program card when the type is WEIXIN_MINA
     * and a mini-program param was set.
     */
    public void onShare(ThirdConstants.ShareType shareType, IShareRequest request) {
        // A missing target app is reported to the request, and no share is started.
        if (!isInstall(shareType)) {
            request.onPackageUninstall(shareType);
            return;
        }
        ShareData.Image thumb = new ShareData.Image();
        // Thumbnail for WEIXIN_MINA with a param: the cover bitmap if there is one, else the cover
        // URL; in every other case the request's icon URL.
        if (shareType == ThirdConstants.ShareType.WEIXIN_MINA && mMinaParam != null
                && mMinaParam.getCoverImage() != null) {
            thumb.bitmap = mMinaParam.getCoverImage();
        } else {
            thumb.url = shareType == ThirdConstants.ShareType.WEIXIN_MINA && mMinaParam != null
                    ? mMinaParam.getCoverUrl() : request.setShareIconUrl();
        }
        ShareData.Builder builder = ShareData.newBuilder()
                .title(request.setShareTitle())
                .description(request.setShareDescription())
                .url(request.setShareUrl())
                .image(thumb);
        // Without a mini-program param a WEIXIN_MINA share gets no mini-app data and is built like
        // a plain link with the request's icon.
        if (shareType == ThirdConstants.ShareType.WEIXIN_MINA && mMinaParam != null) {
            ShareData.WeChatMiniAppData miniAppData = new ShareData.WeChatMiniAppData();
            miniAppData.path = mMinaParam.getPagePath();
            builder.weChatMiniAppData(miniAppData);
        }
        doShare(shareType, builder.build(), mShareCallback);
    }

    /**
     * Shares data built by the caller. A missing target app is reported through onAppUnInstall.
     */
    public void share(ThirdConstants.ShareType shareType, ShareData shareData, ShareCallback callback) {
        if (!isInstall(shareType)) {
            // Here the caller's own callback hears of the missing app, and a null callback is
            // skipped.
            if (callback != null) {
                callback.onAppUnInstall();
            }
            return;
        }
        doShare(shareType, shareData, callback);
    }

    /**
     * Shares through the system chooser: TXT sends the title as text, COURSE_RES sends the file
     * at the request's URL.
     */
    public void onShareSystem(SystemShareType type, IShareRequest request) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The share URL is used as a local file path; COURSE_RES with an empty URL falls back to
        // the text share.
        if (type == SystemShareType.COURSE_RES && !TextUtils.isEmpty(request.setShareUrl())) {
            File file = new File(request.setShareUrl());
            // The file goes out as a content URI from the app's FileProvider under the authority
            // "<package>.fileprovider", and the read-grant flag lets the receiving app open it.
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, request.setShareTitle());
        }
        // The title doubles as the chooser's heading.
        mActivity.startActivity(Intent.createChooser(intent, request.setShareTitle()));
    }

    public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the share SDK whether the app behind the type's SDK platform is on the device; WEIXIN,
     * WEIXIN_MINA and WEIXIN_CIRCLE each check their own media.
     */
    private boolean isInstall(ThirdConstants.ShareType shareType) {
        return UMShareAPI.get(mActivity).isInstall(mActivity, shareType.getMedia());
    }

    /**
     * Adds one kind of media, in this priority: mini-program card, then web link, then image with
     * optional text.
     */
    private void doShare(ThirdConstants.ShareType shareType, ShareData shareData, IShareCallback callback) {
        ShareAction action = new ShareAction(mActivity)
                .setPlatform(shareType.getMedia())
                .setCallback(new UMShareListenerAdapter(callback));
        // Both are built up front, but only the first non-null one is used.
        UMMin min = UMShareDataHelper.getUMMin(mActivity, shareData);
        UMWeb web = UMShareDataHelper.getUMWeb(mActivity, shareData);
        if (min != null) {
            // The card's thumbnail comes from the data's main image.
            UMImage thumb = UMShareDataHelper.getUMImage(mActivity, shareData.getImage());
            if (thumb != null) {
                min.setThumb(thumb);
            }
            action.withMedia(min);
        } else if (web != null) {
            action.withMedia(web);
        } else {
            // Image branch: the main image becomes the media with getThumb as its own thumbnail,
            // and the description is sent as text even when there is no image.
            UMImage image = UMShareDataHelper.getUMImage(mActivity, shareData.getImage());
            if (image != null) {
                UMImage thumb = UMShareDataHelper.getUMImage(mActivity, shareData.getThumb());
                if (thumb != null) {
                    image.setThumb(thumb);
                }
                action.withMedia(image);
            }
            if (!TextUtils.isEmpty(shareData.getDescription())) {
                action.withText(shareData.getDescription());
            }
        }
        // The share is started even when no media or text was added.
        action.share();
    }
}
