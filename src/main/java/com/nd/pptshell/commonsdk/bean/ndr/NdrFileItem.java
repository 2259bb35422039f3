/*
 * Gson model of one NDR net disk entry. The setters cover the fields a caller fills in when
 * building an entry to send: id, global title, resource type code, create time, creator, business
 * version, language, custom properties, tags and ti items. Numeric fields stay 0 when missing from
 * the JSON, and objects and lists stay null. NdrFileItemList holds one listed page.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A file or folder of the user's NDR net disk, as listed, and the resource sent to create one.
 */
public class NdrFileItem {

    @SerializedName("id")
    private String id;
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("name")
    private String name;
    @SerializedName("global_title")
    private Map<String, String> globalTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("path")
    private String path;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("res_type")
    private int resType;
    @SerializedName("resource_type_code")
    private String resourceTypeCode;
    @SerializedName("sort_number")
    private float sortNumber;
    /**
     * The counts, like size, are 0 when the JSON leaves them out.
     */
    @SerializedName("file_count")
    private long fileCount;
    @SerializedName("folder_count")
    private long folderCount;
    @SerializedName("size")
    private long size;
    /**
     * The times are kept as the server's strings and are never parsed here.
     */
    @SerializedName("create_time")
    private String createTime;
    /**
     * The JSON name last_update differs from the field name, so renaming the field is safe but
     * changing the annotation is not.
     */
    @SerializedName("last_update")
    private String lastUpdateTime;
    @SerializedName("creator")
    private String creator;
    @SerializedName("busi_version")
    private String busiVersion;
    @SerializedName("language")
    private String language;
    @SerializedName("custom_properties")
    private CustomProperties customProperties;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("ti_items")
    private List<NdrTiItem> tiItems;

    /**
     * id, globalTitle, creator, busiVersion and language have setters but no getters here; they
     * are only written, for outgoing bodies.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public void setGlobalTitle(Map<String, String> globalTitle) {
        this.globalTitle = globalTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public String getParentId() {
        return parentId;
    }

    public int getResType() {
        return resType;
    }

    public String getResourceTypeCode() {
        return resourceTypeCode;
    }

    public void setResourceTypeCode(String resourceTypeCode) {
        this.resourceTypeCode = resourceTypeCode;
    }

    public float getSortNumber() {
        return sortNumber;
    }

    public long getFileCount() {
        return fileCount;
    }

    public long getFolderCount() {
        return folderCount;
    }

    public long getSize() {
        return size;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setBusiVersion(String busiVersion) {
        this.busiVersion = busiVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public CustomProperties getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(CustomProperties customProperties) {
        this.customProperties = customProperties;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<NdrTiItem> getTiItems() {
        return tiItems;
    }

    public void setTiItems(List<NdrTiItem> tiItems) {
        this.tiItems = tiItems;
    }

    /** A page of a folder's listing. */
    public static class NdrFileItemList {
        /**
         * Declared as a String even though total is an int; Gson fills it from either a JSON
         * string or a number.
         */
        @SerializedName("limit")
        private String limit;
        @SerializedName("total")
        private int total;
        @SerializedName("items")
        private List<NdrFileItem> items;

        public String getLimit() {
            return limit;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Null when the page has no items field; an empty JSON array gives an empty list.
         */
        public List<NdrFileItem> getItems() {
            return items;
        }
    }
}
