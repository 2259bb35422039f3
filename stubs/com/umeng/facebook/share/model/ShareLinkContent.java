// Stand-in for Umeng's Facebook SDK (not served): a link to share.
package com.umeng.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    public String contentTitle;
    public Uri imageUrl;
    public Uri contentUrl;

    public static class Builder {
        private final ShareLinkContent mContent = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            mContent.contentTitle = title;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            mContent.imageUrl = url;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            mContent.contentUrl = url;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters change it; Facebook's build() makes a
         * new one.
         */
        public ShareLinkContent build() {
            return mContent;
        }
    }
}
