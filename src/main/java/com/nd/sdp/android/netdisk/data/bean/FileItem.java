/*
 * Models one file or folder entry from the net disk, filled by Gson from JSON keys and passed
 * between Android components as a Parcelable. Times arrive as strings in one fixed pattern; toDate
 * turns them into Date objects on demand, and dateToStr turns them back. Transient fields hold
 * screen-side state such as selection, category, duration, download state and source, which
 * neither Gson nor Java serialization keeps. The display name and source URL come from the nested
 * detail's tech info source. Identity for equals and hashCode is the path alone.
 */
package com.nd.sdp.android.netdisk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 文件对象实体
 */
public class FileItem implements Parcelable, Serializable {
    /**
     * Values for downloadedState. The field starts at 0, which is UNDOWNLOAD, until it is set.
     */
    public static final int UNDOWNLOAD = 0;
    public static final int DOWNLOADED = 1;

    /**
     * Where a local document was found; renaming it updates that source's records.
     */
    public enum FileSource {
        SDCARD, COURSEWARE, FILE_TRANSFER, NET_DISK
    }

    private transient FileSource fileSource;
    @SerializedName("identifier")
    private String identifier;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("preview")
    private LinkedHashMap<String, String> preview;

    @SerializedName("categories")
    private LinkedHashMap<String, List<DimensionInfo>> categories;

    @SerializedName("path")
    private String path;

    @SerializedName("res_type")
    private int resType;

    @SerializedName("resource_type_code")
    private String resourceTypeCode;

    @SerializedName("sort_number")
    private float sortNumber;

    @SerializedName("file_count")
    private long fileCount;

    @SerializedName("folder_count")
    private long folderCount;

    @SerializedName("size")
    private long size;

    @SerializedName("create_time")
    private String newCreateTime;

    @SerializedName("last_update")
    private String lastUpdateTime;

    @SerializedName("parent_id")
    private String parentId;

    //控制item是否处于数据编辑状态
    private transient boolean isCheck;
    //文件类型
    private transient SubCategory category;
    //上传资源分类  $RA0101 $RA0102 $RA0103 $RA0104
    private String uploadResType;
    //时长
    private transient String duration;
    //当前是否已下载
    private transient int downloadedState;

    private transient String lastUpdateStr;

    /**
     * Not transient, so Gson fills it from a "detail" key if present. In a parcel it travels as
     * one Serializable.
     */
    private FileItemDetail detail;

    private MediaTypeCategory mediaTypeCategory;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field shifts. Fields that are not written come back as
     * null, 0 or false: preview, categories, resourceTypeCode, uploadResType, mediaTypeCategory
     * and every transient field.
     */
    protected FileItem(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        description = in.readString();
        path = in.readString();
        parentId = in.readString();
        resType = in.readInt();
        sortNumber = in.readFloat();
        fileCount = in.readLong();
        folderCount = in.readLong();
        size = in.readLong();
        newCreateTime = in.readString();
        lastUpdateTime = in.readString();
        // A null detail was written as null and reads back as null, so detail stays unset.
        Serializable serializable = in.readSerializable();
        if(serializable != null) {
            detail = (FileItemDetail) serializable;
        }
    }

    public FileItem(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Rebuilds items through the Parcel constructor. newArray only allocates an empty array of the
     * given length.
     */
    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(path);
        dest.writeString(parentId);
        dest.writeInt(resType);
        dest.writeFloat(sortNumber);
        dest.writeLong(fileCount);
        dest.writeLong(folderCount);
        dest.writeLong(size);
        dest.writeString(newCreateTime);
        dest.writeString(lastUpdateTime);
        dest.writeSerializable(detail);
    }

    public String getLastUpdateStr() {
        // Uses last_update whenever it is present, reformatted by DateUtil. Only when last_update
        // is null does it return the stored lastUpdateStr.
        if (lastUpdateTime != null) {
            return DateUtil.getDateFormatString(toDate(lastUpdateTime), "yyyy-MM-dd HH:mm:ss");
        }
        return lastUpdateStr;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LinkedHashMap<String, String> getPreview() {
        return preview;
    }

    public void setPreview(LinkedHashMap<String, String> preview) {
        this.preview = preview;
    }

    public LinkedHashMap<String, List<DimensionInfo>> getCategories() {
        return categories;
    }

    public void setCategories(LinkedHashMap<String, List<DimensionInfo>> categories) {
        this.categories = categories;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public float getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(float sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getResourceTypeCode() {
        return resourceTypeCode;
    }

    public void setResourceTypeCode(String resourceTypeCode) {
        this.resourceTypeCode = resourceTypeCode;
    }

    public FileSource getFileSource() {
        return fileSource;
    }

    public void setFileSource(FileSource fileSource) {
        this.fileSource = fileSource;
    }

    public long getFileCount() {
        return fileCount;
    }

    public void setFileCount(long fileCount) {
        this.fileCount = fileCount;
    }

    public long getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(long folderCount) {
        this.folderCount = folderCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Parses create_time on every call. Returns null when the value is missing or does not fit
     * toDate's pattern.
     */
    public Date getCreateTime() {
        return toDate(newCreateTime);
    }

    /**
     * createTime must not be null, since dateToStr formats it directly.
     */
    public void setCreateTime(Date createTime) {
        this.newCreateTime = dateToStr(createTime);
    }

    public Date getLastUpdate() {
        return toDate(lastUpdateTime);
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdateTime = dateToStr(lastUpdate);
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public SubCategory getCategory() {
        return category;
    }

    public void setCategory(SubCategory category) {
        this.category = category;
    }

    public String getUploadResType() {
        return uploadResType;
    }

    public void setUploadResType(String uploadResType) {
        this.uploadResType = uploadResType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getDownloadedState() {
        return downloadedState;
    }

    public void setDownloadedState(int downloadedState) {
        this.downloadedState = downloadedState;
    }

    public FileItemDetail getDetail() {
        return detail;
    }

    public void setDetail(FileItemDetail detail) {
        this.detail = detail;
    }

    /**
     * Two items are equal when their paths match, whatever their identifiers or names. Two null
     * paths also count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileItem fileItem = (FileItem) o;

        return TextUtils.equals(fileItem.getPath(), getPath());
    }

    @Override
    public int hashCode() {
        // Hashes only the path, to stay consistent with equals. A null path gives 13 * 7 = 91; any
        // other path gives 91 plus the path's hash.
        int result = 7;
        result = 13 * result + (path == null ? 0 : path.hashCode());
        return result;
    }

    public MediaTypeCategory getMediaTypeCategory() {
        return mediaTypeCategory;
    }

    public void setMediaTypeCategory(MediaTypeCategory mediaTypeCategory) {
        this.mediaTypeCategory = mediaTypeCategory;
    }

    /**
     * Parses the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ, where Z is a numeric zone offset. For a null
     * string or text that does not fit, parse throws, the exception is swallowed, and the result
     * is null. A new formatter is made on each call, so none is shared between threads.
     */
    public Date toDate(String date){
        Date currentTime = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            currentTime = formatter.parse(date);
        } catch (Exception e) {

        }
        return currentTime;
    }

    /**
     * Writes the same pattern that toDate reads, so a value survives the round trip to the
     * millisecond. date must not be null.
     */
    public String dateToStr(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return formatter.format(date);
    }

    /**
     * Adds the extension of the source file's location to name, e.g. name "lesson" with a location
     * ending in ".pdf" gives "lesson.pdf". Falls back to plain name when there is no name, source,
     * location or extension.
     */
    private String getDisplayNameInternal() {
        String displayName;
        if (detail != null &&
            detail.getTeachInfo() != null &&
            detail.getTeachInfo().getSource() != null) {
            String path = detail.getTeachInfo().getSource().getLocation();
            if (TextUtils.isEmpty(path)) {
                displayName = name;
            } else {
                String extension = FileUtils.getFileExtension(path);
                // A null name stays null here even when there is an extension; getDisplayName then
                // turns it into an empty string.
                if (name == null || TextUtils.isEmpty(extension)) {
                    displayName = name;
                } else {
                    displayName = name + "." + extension;
                }
            }
        } else {
            displayName = name;
        }

        return displayName;
    }

    /**
     * Never returns null: a missing name becomes the empty string.
     */
    public String getDisplayName() {
        String value = getDisplayNameInternal();
        return value != null ? value : "";
    }

    /**
     * Returns the empty string when detail, tech info or source is missing. A source without a
     * location still yields null.
     */
    public String getSourceUrl() {
        if (detail != null && detail.getTeachInfo() != null && detail.getTeachInfo().getSource() != null) {
            return detail.getTeachInfo().getSource().getLocation();
        }

        return "";
    }

    /**
     * Returns size with negative values clamped to 0: a size of -5 gives 0, and 2048 gives 2048.
     */
    public long getCorrectFileSize() {
        long fileSize = 0;

        if (fileSize <= 0) {
            fileSize = getSize();
        }

        if (fileSize <= 0) {
            fileSize = 0;
        }

        return fileSize;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public enum ResType {
        DIR,
        FILE,
        LINK;

        ResType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
