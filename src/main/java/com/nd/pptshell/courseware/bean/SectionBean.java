/*
 * Holds one education-section record as Gson maps it from the section service's JSON, with a
 * getter and setter for every field. The nested SectionList is the response wrapper: SectionDao
 * deserializes into it, then sorts its items by orderNum before passing them on.
 */
package com.nd.pptshell.courseware.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 介绍：学段Bean
 */
public class SectionBean {

    /**
     * The JSON names come from the SerializedName annotations, so renaming a Java field leaves the
     * wire format unchanged, while renaming an annotation value breaks mapping.
     */
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("title")
    private String title;
    @SerializedName("nd_code")
    private String ndCode;
    @SerializedName("description")
    private String desc;
    @SerializedName("pattern_name")
    private String patternName;
    @SerializedName("groups")
    private String groups;
    /**
     * SectionDao sorts fetched sections ascending by this value. If the JSON omits it, it stays at
     * the int default of 0.
     */
    @SerializedName("order_num")
    private int orderNum;
    /**
     * Kept as a raw JSON object, so extra keys the server sends are carried through without a
     * matching Java type.
     */
    @SerializedName("ext_info")
    private JsonObject extInfo;
    @SerializedName("language")
    private String language;

    /**
     * SectionDao reads items and sorts that list in place. total is carried along but is not read
     * there.
     */
    public class SectionList {

        public List<SectionBean> items;
        public int total;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNdCode() {
        return ndCode;
    }

    public void setNdCode(String ndCode) {
        this.ndCode = ndCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public JsonObject getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(JsonObject extInfo) {
        this.extInfo = extInfo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
