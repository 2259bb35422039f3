/*
 * Holds the flags that say which extra operations and share targets are enabled. The outer object
 * and its two nested option groups are each created through a Builder from newBuilder, whose
 * constructor is private. Each constructor copies the builder's fields at build time, so later
 * changes to a builder do not reach objects already built. Booleans that are never set stay false,
 * and option groups that are never set stay null, so readers should check the enable flag and null
 * before using an options object.
 */
package com.nd.pptshell.share.courseware;

import java.io.Serializable;

public class MoreOperateOptions implements Serializable {

    /**
     * Nothing links the enable flag to operateOptions, so a true flag can come with null options,
     * and the same holds for the share pair.
     */
    private boolean operateEnable;
    private OperateOptions operateOptions;

    private boolean shareEnable;
    private ShareOptions shareOptions;

    public boolean isOperateEnable() {
        return operateEnable;
    }

    public OperateOptions getOperateOptions() {
        return operateOptions;
    }

    public boolean isShareEnable() {
        return shareEnable;
    }

    public ShareOptions getShareOptions() {
        return shareOptions;
    }

    /**
     * Only reachable through Builder.build; the values are copied, so the builder can be changed
     * and reused for further instances.
     */
    private MoreOperateOptions(Builder builder) {
        operateEnable = builder.operateEnable;
        operateOptions = builder.operateOptions;
        shareEnable = builder.shareEnable;
        shareOptions = builder.shareOptions;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters return this so calls can be chained; every field starts at false or null until it is
     * set.
     */
    public static final class Builder {
        private boolean operateEnable;
        private OperateOptions operateOptions;

        private boolean shareEnable;
        private ShareOptions shareOptions;

        private Builder() {
        }

        /**
         * Each call returns a new instance built from the builder's current state, so calling it
         * twice gives two separate objects.
         */
        public MoreOperateOptions build() {
            return new MoreOperateOptions(this);
        }

        public Builder operateEnable(boolean operateEnable) {
            this.operateEnable = operateEnable;
            return this;
        }

        public Builder operateOptions(OperateOptions operateOptions) {
            this.operateOptions = operateOptions;
            return this;
        }

        public Builder shareEnable(boolean shareEnable) {
            this.shareEnable = shareEnable;
            return this;
        }

        public Builder shareOptions(ShareOptions shareOptions) {
            this.shareOptions = shareOptions;
            return this;
        }
    }

    /**
     * Two operation switches, each false unless set on its own builder.
     */
    public static class OperateOptions implements Serializable {

        private boolean downloadEnable;
        private boolean syncCloudEnable;

        public boolean isDownloadEnable() {
            return downloadEnable;
        }

        public boolean isSyncCloudEnable() {
            return syncCloudEnable;
        }

        /**
         * Copies both switches from the builder; there is no other way to create an instance.
         */
        private OperateOptions(Builder builder) {
            downloadEnable = builder.downloadEnable;
            syncCloudEnable = builder.syncCloudEnable;
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean downloadEnable;
            private boolean syncCloudEnable;

            private Builder() {
            }

            public OperateOptions build() {
                return new OperateOptions(this);
            }

            public Builder downloadEnable(boolean downloadEnable) {
                this.downloadEnable = downloadEnable;
                return this;
            }

            public Builder syncCloudEnable(boolean syncCloudEnable) {
                this.syncCloudEnable = syncCloudEnable;
                return this;
            }
        }
    }

    /**
     * Four share-target switches, each false unless set on its own builder.
     */
    public static class ShareOptions implements Serializable {

        private boolean wechatEnable;
        private boolean wechatCircleEnable;
        private boolean qqEnable;
        private boolean moreEnable;

        public boolean isWechatEnable() {
            return wechatEnable;
        }

        public boolean isWechatCircleEnable() {
            return wechatCircleEnable;
        }

        public boolean isQqEnable() {
            return qqEnable;
        }

        public boolean isMoreEnable() {
            return moreEnable;
        }

        /**
         * Copies all four switches at build time, so the built object does not change if the
         * builder is changed afterwards.
         */
        private ShareOptions(Builder builder) {
            wechatEnable = builder.wechatEnable;
            wechatCircleEnable = builder.wechatCircleEnable;
            qqEnable = builder.qqEnable;
            moreEnable = builder.moreEnable;
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Same chained-setter pattern as the other builders; any switch not set before build stays
         * false.
         */
        public static final class Builder {
            private boolean wechatEnable;
            private boolean wechatCircleEnable;
            private boolean qqEnable;
            private boolean moreEnable;


            private Builder() {

            }

            public ShareOptions build() {
                return new ShareOptions(this);
            }

            public Builder wechatEnable(boolean wechatEnable) {
                this.wechatEnable = wechatEnable;
                return this;
            }

            public Builder wechatCircleEnable(boolean wechatCircleEnable) {
                this.wechatCircleEnable = wechatCircleEnable;
                return this;
            }

            public Builder qqEnable(boolean qqEnable) {
                this.qqEnable = qqEnable;
                return this;
            }

            public Builder moreEnable(boolean moreEnable) {
                this.moreEnable = moreEnable;
                return this;
            }
        }
    }
}
