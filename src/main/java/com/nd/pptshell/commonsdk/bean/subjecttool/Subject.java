/*
 * Gson model of a subject with string maps for code and i18n, serializable through Java
 * serialization; SubjectList wraps the items array of a list reply.
 */
package com.nd.pptshell.commonsdk.bean.subjecttool;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Subject implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("code")
    public Map<String, String> code;
    @SerializedName("i18n")
    public Map<String, String> i18n;
    @SerializedName("icon")
    public String icon;
    @SerializedName("tool_count")
    public int toolCount;

    /**
     * Unlike Subject, this wrapper does not implement Serializable.
     */
    public static class SubjectList {

        @SerializedName("items")
        public List<Subject> items;
    }

}
