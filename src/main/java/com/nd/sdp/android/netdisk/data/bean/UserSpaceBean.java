/*
 * Gson maps the snake_case keys onto the camelCase fields through @SerializedName. capacity and
 * usedSpace are longs that stay 0 when a key is absent, and resRootId stays null.
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's net disk space: capacity, used space and the root folder id.
 */
public class UserSpaceBean implements java.io.Serializable {
    /**
     * The annotation strings must match the keys exactly; the Java field names can change while
     * they stay.
     */
    @SerializedName("capacity")
    private long capacity;
    @SerializedName("used_space")
    private long usedSpace;
    @SerializedName("res_root_id")
    private String resRootId;

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public String getResRootId() {
        return resRootId;
    }

    public void setResRootId(String resRootId) {
        this.resRootId = resRootId;
    }
}
