/*
 * Gson bean for a download answer, holding the single URL read from the JSON key "access_url".
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class DownloadInfo {

    @SerializedName("access_url")
    private String accessUrl;

    public DownloadInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
