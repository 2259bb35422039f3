/*
 * Converts the app's ShareData and its Image into Umeng share media: a UMImage, a UMWeb link card
 * or a UMMin mini-program card. getUMWeb calls getUMImage for its thumbnail, so the image rules
 * apply there too. Each converter returns null when a required input is missing. Optional text
 * fields are copied only when non-empty and skipped otherwise.
 */
package com.nd.pptshell.thirdLogin.share;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.thirdLogin.share.bean.ShareData;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 解析数据转化成友盟对应的数据类型
 */

public class UMShareDataHelper {

    /**
     * 解析Image转化为UMImage
     *
     * @param context 必需.上下文
     * @param image   必需.分享的图片的数据
     * @return 返回转化后的UMImage
     */
    public static UMImage getUMImage(Context context, ShareData.Image image) {

        // A null context or image yields null, so callers must check the result before handing it
        // to Umeng.
        if (context == null || image == null) {
            return null;
        }

        UMImage umImage = null;
        if (image != null) {
            // Sources are tried in a fixed priority (bytes, bitmap, resource id, file, then url),
            // and only the first one present is used; an Image with both a bitmap and a url
            // becomes a bitmap image.
            if (image.bytes != null) {
                umImage = new UMImage(context, image.bytes);
            } else if (image.bitmap != null) {
                umImage = new UMImage(context, image.bitmap);
            } else if (image.resId != 0) {
                umImage = new UMImage(context, image.resId);
            } else if (image.file != null) {
                umImage = new UMImage(context, image.file);
            } else if (!TextUtils.isEmpty(image.url)) {
                umImage = new UMImage(context, image.url);
            }
        }
        // Stays null when no source is set, for example when resId is 0 and url is empty.
        return umImage;
    }

    /**
     * 转化为分享对应的链接数据
     *
     * @param context  必需.上下文
     * @param shareData 必需,分享的数据
     * @return 返回解析后的友盟链接表示
     */
    public static UMWeb getUMWeb(Context context, ShareData shareData) {

        // A link card cannot be built without a non-empty url.
        if (context == null || shareData == null || TextUtils.isEmpty(shareData.getUrl())) {
            return null;
        }
        UMWeb web = new UMWeb(shareData.getUrl());
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            web.setTitle(shareData.getTitle());//标题
        }
        // The thumbnail comes from the main image, not from ShareData's thumb; a missing or
        // sourceless image leaves the card without one.
        UMImage image = UMShareDataHelper.getUMImage(context, shareData.getImage());
        if (image != null) {
            web.setThumb(image);  //缩略图
        }
        if (!TextUtils.isEmpty(shareData.getDescription())) {
            web.setDescription(shareData.getDescription());//描述
        }

        return web;
    }

    /**
     * 转化为分享对应的链接数据
     *
     * @param context  必需.上下文
     * @param shareData 必需,分享的数据
     * @return 返回解析后的友盟跳转小程序数据
     */
    public static UMMin getUMMin(Context context, ShareData shareData) {
        // A mini-program card needs both a url and mini-program data, and either one missing gives
        // null.
        if (context == null || shareData == null || TextUtils.isEmpty(shareData.getUrl())
                || shareData.getWeChatMiniAppData() == null) {
            return null;
        }
        UMMin min = new UMMin(shareData.getUrl());
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            min.setTitle(shareData.getTitle());
        }
        if (!TextUtils.isEmpty(shareData.getDescription())) {
            min.setDescription(shareData.getDescription());
        }
        // An empty path or userName is skipped rather than set.
        if (!TextUtils.isEmpty(shareData.getWeChatMiniAppData().path)) {
            min.setPath(shareData.getWeChatMiniAppData().path);
        }
        if (!TextUtils.isEmpty(shareData.getWeChatMiniAppData().userName)) {
            min.setUserName(shareData.getWeChatMiniAppData().userName);
        }
        return min;
    }
}
