/*
 * Serializable holder for an item's detail, read from the JSON keys "preview" (a string-to-string
 * map) and "tech_info". FileItem parcels it whole with writeSerializable and reads its source
 * location for display names and URLs.
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class FileItemDetail implements Serializable {
    @SerializedName("preview")
    private LinkedHashMap<String, String> preview;
    @SerializedName("tech_info")
    private TeachInfo teachInfo;

    public FileItemDetail() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LinkedHashMap<String, String> getPreview() {
        return preview;
    }

    public void setPreview(LinkedHashMap<String, String> preview) {
        this.preview = preview;
    }

    public TeachInfo getTeachInfo() {
        return teachInfo;
    }

    public void setTeachInfo(TeachInfo teachInfo) {
        this.teachInfo = teachInfo;
    }

}
