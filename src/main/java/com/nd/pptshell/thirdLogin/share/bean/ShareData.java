/*
 * Holds the content of one share: text, link, video and music urls, an image, a mini-program cover
 * and WeChat mini-program parameters. Instances come only from the nested Builder, reached through
 * newBuilder or newShareData. The Builder collects values with chained setters and copies them
 * into the private fields in the constructor, and ShareData exposes only getters. Image and
 * WeChatMiniAppData are plain public-field holders that UMShareDataHelper reads to build Umeng
 * media objects.
 */
package com.nd.pptshell.thirdLogin.share.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 分享的数据
 */

public class ShareData {

    /**
     * 分享的内容的标题
     */
    private String title;
    /**
     * 分享的内容的配图
     */
    private Image image;
    /**
     * 分享的内容的链接地址
     */
    private String url;
    /**
     * 分享的内容的描述
     */
    private String description;
    /**
     * 分享的内容视频Url
     */
    private String videoUrl;
    /**
     * 分享的内容音乐Url
     */
    private String musicUrl;
    /**
     * 微信分享内容小程序参数
     */
    private WeChatMiniAppData weChatMiniAppData;
    /**
     * 小程序封面
     */
    private Image thumb;

    /**
     * Private, so build() is the only way to create an instance. References are copied, so later
     * setter calls on the builder do not affect this instance, but a shared Image object stays
     * shared.
     */
    private ShareData(Builder builder) {
        title = builder.title;
        image = builder.image;
        url = builder.url;
        description = builder.description;
        videoUrl = builder.videoUrl;
        musicUrl = builder.musicUrl;
        weChatMiniAppData = builder.weChatMiniAppData;
        thumb = builder.thumb;
    }

    /**
     * newBuilder and newShareData both return a fresh, empty Builder and differ only in name.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 当分享调用了share的时候使用此方法
     *
     * @return builder 返回ShareData的builder
     */
    public static Builder newShareData() {
        return new Builder();
    }

    /**
     * 分享的内容的描述
     *
     * @return 返回分享的内容的描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 分享的标题
     *
     * @return 返回分享的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 分享的内容的配图
     *
     * @return 返回分享的内容的配图
     */
    public Image getImage() {
        return image;
    }

    /**
     * 分享的内容要指定的链接地址
     *
     * @return 返回分享的内容的链接地址
     */
    public String getUrl() {
        // Both Umeng link converters need this; an empty url makes them return null.
        return url;
    }

    /**
     * 返回分享内容视频的Url
     *
     * @return 返回分享内容视频的Url
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    /**
     * Null unless set on the builder, in which case getUMMin returns null.
     */
    public WeChatMiniAppData getWeChatMiniAppData() {
        return weChatMiniAppData;
    }

    //微信小程序jon数据
    public static class WeChatMiniAppData {
        //小程序的页面路径，跟app.json对齐，支持参数，比如pages/page10007/main?id=123
        public String path;
        //小程序原始ID（以gh_开头）
        public String userName;
    }

    //分享图片需要数据
    public static class Image {
        /**
         * 图片地址
         */
        public String url;
        /**
         * 图片二进制
         */
        public byte[] bytes;
        /**
         * 图片Bitmap
         */
        public Bitmap bitmap;
        /**
         * 图片资源Id
         */
        public int resId = 0;
        /**
         * 图片文件
         */
        public File file;
    }

    /**
     * Each setter stores its value and returns the same builder for chaining, and unset fields
     * stay null. build() may be called more than once; each call makes a new ShareData from the
     * current values.
     */
    public static final class Builder {
        private String title;
        private Image image;
        private String url;
        private String description;
        private String videoUrl;
        private String musicUrl;
        private WeChatMiniAppData weChatMiniAppData;
        private Image thumb;

        /**
         * Private, so builders come only from the two static factories.
         */
        private Builder() {
        }

        public ShareData build() {
            return new ShareData(this);
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder image(Image image) {
            this.image = image;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder musicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder weChatMiniAppData(WeChatMiniAppData weChatMiniAppData) {
            this.weChatMiniAppData = weChatMiniAppData;
            return this;
        }

        public Builder thumb(Image thumb) {
            this.thumb = thumb;
            return this;
        }
    }

    /**
     * Cover image set through Builder.thumb; null if never set.
     */
    public Image getThumb() {
        return thumb;
    }
}
