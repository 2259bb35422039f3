/*
 * Describes one resource as it arrives in JSON, mapped by Gson through the SerializedName keys,
 * and carries it between Android components as a Parcelable. Localised texts and previews are
 * String maps created empty at construction, so a resource whose JSON omits them still returns a
 * map. The nested CustomProperties objects and NdrTiItem list travel as their own Parcelables.
 * writeToParcel and the parcel constructor share one fixed field order, and any new field must be
 * written and read at the same place in both. NdrResourceList wraps one page of results: a count
 * plus the items.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个NDR资源
 */
public class NdrResource implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("container_id")
    private String containerId;//用户资源容器id
    /**
     * This is a primitive, so a missing key leaves it at 0.
     */
    @SerializedName("tenant_id")
    private int tenantId;
    @SerializedName("resource_type_code")
    private String resourceTypeCode;//资源类型
    /**
     * Created here because Gson uses the no-argument constructor, so the map stays empty, not
     * null, when the key is missing. The parcel constructor relies on this as well.
     */
    @SerializedName("global_title")
    private Map<String, String> globalTitle = new HashMap<>();//不同语言标题
    @SerializedName("global_cr_description")
    private Map<String, String> globalCrDescription = new HashMap<>();//精品课描述
    @SerializedName("global_description")
    private Map<String, String> globalDescription = new HashMap<>();//描述
    @SerializedName("preview")
    private Map<String, String> preview = new HashMap<>();
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("creator")
    private String creator;//创建者id
    @SerializedName("busi_version")
    private String busiVersion;
    @SerializedName("publisher")//出版商
    private String publisher;
    @SerializedName("provider")//供应商
    private String provider;
    @SerializedName("provider_source")
    private String providerSource;
    @SerializedName("provider_mode")
    private String providerMode;
    /**
     * 用户是否有资源使用权限
     */
    @SerializedName("has_right")
    private boolean hasRight;
    /**
     * Both right dates are primitive longs, so they are 0 when the JSON has no such key.
     */
    @SerializedName("right_start_date")
    private long rightStartDate;
    @SerializedName("right_end_date")
    private long rightEndDate;
    @SerializedName("right")
    private String right;
    @SerializedName("author")
    private String author;
    @SerializedName("language")
    private String language;//语言类型
    @SerializedName("ti_items")
    private List<NdrTiItem> tiItems;//课程目录信息
    /**
     * Both property fields use the same type and are parceled one after the other, with this one
     * first.
     */
    @SerializedName("custom_properties")
    private CustomProperties customProperties;//自定义属性
    @SerializedName("resource_custom_properties")
    private CustomProperties resourceCustomProperties;//用户资源自定义属性
    @SerializedName("status")
    private String status;
    @SerializedName("tags")
    private List<String> tags;

    /**
     * Used by Gson, which lets the field initializers create the maps.
     */
    public NdrResource() {
    }

    /**
     * Reads in write order: the scalar fields, the right flag as a byte, the two longs, the item
     * list, both property objects, status and tags, and the four maps last.
     */
    protected NdrResource(Parcel in) {
        id = in.readString();
        containerId = in.readString();
        tenantId = in.readInt();
        resourceTypeCode = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        creator = in.readString();
        busiVersion = in.readString();
        publisher = in.readString();
        provider = in.readString();
        providerSource = in.readString();
        providerMode = in.readString();
        // Any non-zero byte counts as true; writeToParcel writes 1 or 0.
        hasRight = in.readByte() != 0;
        rightStartDate = in.readLong();
        rightEndDate = in.readLong();
        right = in.readString();
        author = in.readString();
        language = in.readString();
        // Uses NdrTiItem.CREATOR, so NdrTiItem must stay Parcelable.
        tiItems = in.createTypedArrayList(NdrTiItem.CREATOR);
        // readParcelable needs a class loader that can find CustomProperties. A null written by
        // writeParcelable reads back as null.
        customProperties = in.readParcelable(CustomProperties.class.getClassLoader());
        resourceCustomProperties = in.readParcelable(CustomProperties.class.getClassLoader());
        status = in.readString();
        tags = in.createStringArrayList();
        // readMap adds entries to the maps the field initializers created rather than replacing
        // them.
        in.readMap(globalTitle, Map.class.getClassLoader());
        in.readMap(globalCrDescription, Map.class.getClassLoader());
        in.readMap(globalDescription, Map.class.getClassLoader());
        in.readMap(preview, Map.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a parcel and to size arrays of them.
     */
    public static final Creator<NdrResource> CREATOR = new Creator<NdrResource>() {
        @Override
        public NdrResource createFromParcel(Parcel in) {
            return new NdrResource(in);
        }

        @Override
        public NdrResource[] newArray(int size) {
            return new NdrResource[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public int getTenantId() {
        return tenantId;
    }

    public void setTenantId(int tenantId) {
        this.tenantId = tenantId;
    }

    public String getResourceTypeCode() {
        return resourceTypeCode;
    }

    public void setResourceTypeCode(String resourceTypeCode) {
        this.resourceTypeCode = resourceTypeCode;
    }

    /**
     * The getters for maps and lists return the stored objects themselves, so edits by the caller
     * change this resource.
     */
    public Map<String, String> getGlobalTitle() {
        return globalTitle;
    }

    /**
     * Replaces the map reference; passing null removes the empty default.
     */
    public void setGlobalTitle(Map<String, String> globalTitle) {
        this.globalTitle = globalTitle;
    }

    public Map<String, String> getGlobalCrDescription() {
        return globalCrDescription;
    }

    public void setGlobalCrDescription(Map<String, String> globalCrDescription) {
        this.globalCrDescription = globalCrDescription;
    }

    public Map<String, String> getGlobalDescription() {
        return globalDescription;
    }

    public void setGlobalDescription(Map<String, String> globalDescription) {
        this.globalDescription = globalDescription;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getBusiVersion() {
        return busiVersion;
    }

    public void setBusiVersion(String busiVersion) {
        this.busiVersion = busiVersion;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderSource() {
        return providerSource;
    }

    public void setProviderSource(String providerSource) {
        this.providerSource = providerSource;
    }

    public String getProviderMode() {
        return providerMode;
    }

    public void setProviderMode(String providerMode) {
        this.providerMode = providerMode;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public long getRightStartDate() {
        return rightStartDate;
    }

    public void setRightStartDate(long rightStartDate) {
        this.rightStartDate = rightStartDate;
    }

    public long getRightEndDate() {
        return rightEndDate;
    }

    public void setRightEndDate(long rightEndDate) {
        this.rightEndDate = rightEndDate;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<NdrTiItem> getTiItems() {
        return tiItems;
    }

    public void setTiItems(List<NdrTiItem> tiItems) {
        this.tiItems = tiItems;
    }

    public CustomProperties getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(CustomProperties customProperties) {
        this.customProperties = customProperties;
    }

    public CustomProperties getResourceCustomProperties() {
        return resourceCustomProperties;
    }

    public void setResourceCustomProperties(CustomProperties resourceCustomProperties) {
        this.resourceCustomProperties = resourceCustomProperties;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getPreview() {
        return preview;
    }

    public void setPreview(Map<String, String> preview) {
        this.preview = preview;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(containerId);
        dest.writeInt(tenantId);
        dest.writeString(resourceTypeCode);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(creator);
        dest.writeString(busiVersion);
        dest.writeString(publisher);
        dest.writeString(provider);
        dest.writeString(providerSource);
        dest.writeString(providerMode);
        // The boolean is stored as one byte, 1 or 0.
        dest.writeByte((byte) (hasRight ? 1 : 0));
        dest.writeLong(rightStartDate);
        dest.writeLong(rightEndDate);
        dest.writeString(right);
        dest.writeString(author);
        dest.writeString(language);
        // Written with the element layout that NdrTiItem.CREATOR reads back.
        dest.writeTypedList(tiItems);
        dest.writeParcelable(customProperties, flags);
        dest.writeParcelable(resourceCustomProperties, flags);
        dest.writeString(status);
        dest.writeStringList(tags);
        // The maps go last, in the same order the constructor reads them.
        dest.writeMap(globalTitle);
        dest.writeMap(globalCrDescription);
        dest.writeMap(globalDescription);
        dest.writeMap(preview);
    }

    /**
     * NdrResource包装类
     */
    public static class NdrResourceList {
        /**
         * Taken from the JSON as sent and not derived from items, so it is not kept in step with
         * the size of the page.
         */
        @SerializedName("count")
        private int count;
        @SerializedName("items")
        private List<NdrResource> items;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * May be null when the JSON has no items key, since no default list is created.
         */
        public List<NdrResource> getItems() {
            return items;
        }

        public void setItems(List<NdrResource> items) {
            this.items = items;
        }
    }
}
