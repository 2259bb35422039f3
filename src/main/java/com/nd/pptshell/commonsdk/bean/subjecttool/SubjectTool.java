/*
 * Gson models of a tool entry and of a page of such entries. Each field's JSON key comes from its
 * annotation and mixes camelCase and snake_case keys. A Java field can therefore be renamed
 * freely, but changing an annotation string changes which key is read.
 */
package com.nd.pptshell.commonsdk.bean.subjecttool;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SubjectTool {

    @SerializedName("id")
    public String id;
    @SerializedName("toolName")
    public String toolName;
    @SerializedName("intro")
    public String intro;
    @SerializedName("url")
    public String url;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("typeId")
    public int typeId;
    @SerializedName("knowledgeList")
    public List<String> knowledgeList;
    /**
     * Booleans missing from the JSON stay false, and missing objects and lists stay null.
     */
    @SerializedName("istest")
    public boolean istest;
    @SerializedName("ishidden")
    public boolean ishidden;
    @SerializedName("minWinVersion")
    public int minWinVersion;
    @SerializedName("gif")
    public String gif;
    @SerializedName("pinyin")
    public String pinyin;
    @SerializedName("full_screen")
    public boolean fullCcreen;
    @SerializedName("res_file")
    public String resFile;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("i18n")
    public Map<String, String> i18n;
    @SerializedName("districts")
    public List<String> districts;
    @SerializedName("feature_id")
    public String featureId;
    @SerializedName("card_background")
    public String cardBackground;
    // 工具Key
    @SerializedName("toolKey")
    public String toolKey;

    /**
     * 学科ID
     */
    @SerializedName("subjectIdList")
    public List<Integer> subjectIdList;
    /**
     * 平台ID
     */
    @SerializedName("platformIdList")
    public List<Integer> platformIdList;

    @SerializedName("chapterPathList")
    public List<String> chapterPathList;
    @SerializedName("isAddTool")
    public boolean isAddTool;
    @SerializedName("isToolTop")
    public boolean isToolTop;
    @SerializedName("icon")
    public String icon;
    @SerializedName("create_type")
    public String createType;
    @SerializedName("hasInsert")
    public boolean hasInsert;
    @SerializedName("md5")
    public String md5;
    @SerializedName("is_entry")
    public boolean isEntry;
    /**
     * Mapped onto the nested Option class, and left null when the key is absent.
     */
    @SerializedName("option")
    public Option option;
    @SerializedName("icon_custom")
    public boolean iconCustom;
    @SerializedName("knowledge_label_ids")
    public List<Integer> knowledgeLabelIds;
    @SerializedName("hasEditor")
    public boolean hasEditor;
    @SerializedName("windowType")
    public String windowType;

    /**
     * Its one field has no annotation, so Gson matches it by the field name type; renaming the
     * field would drop that value.
     */
    public static class Option {
        public String type;
    }

    /**
     * Paging wrapper: for example, 57 matches served 20 per page give total_count 57 and count 20
     * on each full page, and 17 on the last one.
     */
    public static class SubjectToolList {
        @SerializedName("items")
        public List<SubjectTool> items;
        // 满足条件的总数
        @SerializedName("total_count")
        public int totalCount;
        // 当前 items 的数量
        @SerializedName("count")
        public int count;
    }
}
