package com.nd.pptshell.commonsdk.bean.tabpage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banners of an ad space: the items and how many seconds each shows.
 */
public class BannerAdsInfo {

    @SerializedName("time_interval")
    private int timeInterval;
    @SerializedName("items")
    private List<BannerInfo> items;

    public int getTimeInterval() {
        return timeInterval;
    }

    public List<BannerInfo> getItems() {
        return items;
    }

    public static class BannerInfo {
        /** the banner image in the content store */
        @SerializedName("dentry_id")
        private String dentryId;
        /** the page a tap opens */
        @SerializedName("url")
        private String url;
        @SerializedName("description")
        private String description;

        public String getDentryId() {
            return dentryId;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
