/*
 * Search and paging parameters that Gson serializes under the SerializedName keys. Callers set the
 * public fields directly. offset and limit are primitive ints, so Gson always writes them and they
 * default to 0 when not set. String fields left unset stay null.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import com.google.gson.annotations.SerializedName;

/**
 * 获取资源列表Body
 */

public class NdrRequestBody2 {
    @SerializedName("words")
    public String words;//搜索关键字
    @SerializedName("chapter_paths")
    public String chapterPaths;//章节Id
    @SerializedName("language")
    public String language;//语言
    @SerializedName("cross_chapter")
    public boolean crossChapter;//false 查询当前章节，true 查询当前章节和子章节
    @SerializedName("tags")
    public String tags;//教学段、学科、教版、年级
    @SerializedName("tags_exclude")
    public String tagsExclude;//排除的标签
    @SerializedName("order_by")
    public String orderBy;//排序
    @SerializedName("offset")
    public int offset;
    @SerializedName("limit")
    public int limit;
    @SerializedName("prop")
    public String prop;//自定义属性
    @SerializedName("include")
    public String include;//动态注入
    @SerializedName("resource_ids")
    public String resourceIds;//资源id
    @SerializedName("resource_type_codes")
    public String resourceTypeCodes;//资源类型
}
