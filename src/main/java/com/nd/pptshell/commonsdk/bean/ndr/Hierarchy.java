package com.nd.pptshell.commonsdk.bean.ndr;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A level of the NDR tag cascade (teaching stage, subject, edition...).
 */
public class Hierarchy {

    @SerializedName("tag_path")
    private String tagPath;
    @SerializedName("title")
    private String title;

    /** The tag cascade of a tag path. */
    public static class HierarchyList {
        @SerializedName("items")
        private List<Hierarchy> items;
    }
}
