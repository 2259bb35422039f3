/*
 * A Gson target for one item of the level accounts reply, read-only from Java; its three values
 * are filled from the JSON keys named in the annotations.
 */
package com.nd.pptshell.experience.data.bean;

import com.google.gson.annotations.SerializedName;

public class AccountItemBean {

    @SerializedName("bizid")
    private String bizid;
    @SerializedName("level")
    private int level;
    @SerializedName("experience")
    private long experience;

    public String getBizid() {
        return bizid;
    }

    public int getLevel() {
        return level;
    }

    public long getExperience() {
        return experience;
    }
}
