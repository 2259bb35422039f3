/*
 * Holds one ti entry of a resource as read from JSON by Gson, with each field bound to its
 * snake_case key through the annotation, and lets it travel between Android components as a
 * Parcelable. writeToParcel flattens the fields, and the Parcel constructor, reached through
 * CREATOR, rebuilds them. The two parcel methods share one field order with no tags, so they must
 * always be changed together.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NdrTiItem implements Parcelable {

    @SerializedName("ti_res_version")
    private int resVersion;
    @SerializedName("biz_version")
    private String bizVersion;
    //ti文件的格式，通常为扩展名
    @SerializedName("ti_format")
    private String format;
    //ti文件size
    @SerializedName("ti_size")
    private long size;
    @SerializedName("ti_storage")
    private String storage;
    @SerializedName("ti_file_flag")
    private String fileFlag;
    @SerializedName("ti_is_source_file")
    private boolean isSourceFile;
    //属性
    @SerializedName("custom_properties")
    private CustomProperties customProperties;
    //是否可打印
    @SerializedName("ti_printable")
    private boolean isPrintable;
    //小写的ti_format
    @SerializedName("lc_ti_format")
    private String lcFormat;
    @SerializedName("ti_md5")
    private String md5;

    /**
     * Leaves every field at its default (0, false or null) so the object can be filled later by
     * setters or from JSON.
     */
    public NdrTiItem() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value, so a string could end up read where a long is expected.
     */
    protected NdrTiItem(Parcel in) {
        resVersion = in.readInt();
        bizVersion = in.readString();
        format = in.readString();
        size = in.readLong();
        storage = in.readString();
        fileFlag = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isSourceFile = in.readByte() != 0;
        // The nested properties are Parcelable themselves and are loaded with their own class's
        // loader so the reading side can resolve that class.
        customProperties = in.readParcelable(CustomProperties.class.getClassLoader());
        isPrintable = in.readByte() != 0;
        lcFormat = in.readString();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resVersion);
        dest.writeString(bizVersion);
        dest.writeString(format);
        dest.writeLong(size);
        dest.writeString(storage);
        dest.writeString(fileFlag);
        dest.writeByte((byte) (isSourceFile ? 1 : 0));
        // Passes the caller's flags down so the nested object flattens under the same rules as
        // this one.
        dest.writeParcelable(customProperties, flags);
        dest.writeByte((byte) (isPrintable ? 1 : 0));
        dest.writeString(lcFormat);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        // Zero says the flattened form carries no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up this static field to rebuild instances, and newArray makes typed arrays of
     * the requested length.
     */
    public static final Creator<NdrTiItem> CREATOR = new Creator<NdrTiItem>() {
        @Override
        public NdrTiItem createFromParcel(Parcel in) {
            return new NdrTiItem(in);
        }

        @Override
        public NdrTiItem[] newArray(int size) {
            return new NdrTiItem[size];
        }
    };

    public int getResVersion() {

        return resVersion;
    }

    public void setResVersion(int resVersion) {
        this.resVersion = resVersion;
    }

    public String getBizVersion() {
        return bizVersion;
    }

    public void setBizVersion(String bizVersion) {
        this.bizVersion = bizVersion;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public boolean isSourceFile() {
        return isSourceFile;
    }

    public void setSourceFile(boolean sourceFile) {
        isSourceFile = sourceFile;
    }

    public CustomProperties getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(CustomProperties customProperties) {
        this.customProperties = customProperties;
    }

    public boolean isPrintable() {
        return isPrintable;
    }

    public void setPrintable(boolean printable) {
        isPrintable = printable;
    }

    public String getLcFormat() {
        return lcFormat;
    }

    public void setLcFormat(String lcFormat) {
        this.lcFormat = lcFormat;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
