/*
 * Maps a vote video list response. Gson renames total_count to totalCount, while resources keeps
 * its field name as the JSON key and holds the NdrResource list wrapper.
 */
package com.nd.pptshell.shortvideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.sdp.imapp.fix.Hack;

public class VotesVideoList {
    @SerializedName("total_count")
    private int totalCount;
    /**
     * Left null when the response has no resources key, whereas totalCount falls back to 0.
     */
    private NdrResource.NdrResourceList resources;

    public VotesVideoList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public NdrResource.NdrResourceList getResources() {
        return resources;
    }

    public void setResources(NdrResource.NdrResourceList resources) {
        this.resources = resources;
    }
}
