/*
 * Holds one protocol record as parsed from JSON by Gson, using the snake_case keys in the
 * SerializedName annotations, and lets it be passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the seven fields in the same order and with
 * matching types (string, string, int, string, string, int, long); reordering one side alone would
 * misread every later field.
 */
package com.nd.pptshell.slidemenu.privacy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProtocolBean extends Object implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("protocol_code")
    private String protocolCode;
    @SerializedName("protocol_version")
    private int version;
    @SerializedName("protocol_dentry")
    private String dentry;
    @SerializedName("protocol_content")
    private String content;
    @SerializedName("change_collect_rule")
    private int changeCollectRule;
    @SerializedName("create_time")
    private long createTime;

    /**
     * Used through CREATOR; reads fields in exactly the order writeToParcel writes them.
     */
    protected ProtocolBean(Parcel in) {
        id = in.readString();
        protocolCode = in.readString();
        version = in.readInt();
        dentry = in.readString();
        content = in.readString();
        changeCollectRule = in.readInt();
        createTime = in.readLong();
    }

    /**
     * Required by Parcelable so the platform can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<ProtocolBean> CREATOR = new Creator<ProtocolBean>() {
        @Override
        public ProtocolBean createFromParcel(Parcel in) {
            return new ProtocolBean(in);
        }

        @Override
        public ProtocolBean[] newArray(int size) {
            return new ProtocolBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProtocolCode() {
        return protocolCode;
    }

    public void setProtocolCode(String protocolCode) {
        this.protocolCode = protocolCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDentry() {
        return dentry;
    }

    public void setDentry(String dentry) {
        this.dentry = dentry;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChangeCollectRule() {
        return changeCollectRule;
    }

    public void setChangeCollectRule(int changeCollectRule) {
        this.changeCollectRule = changeCollectRule;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(protocolCode);
        dest.writeInt(version);
        dest.writeString(dentry);
        dest.writeString(content);
        dest.writeInt(changeCollectRule);
        // createTime is written last with writeLong, matching the readLong at the end of the
        // Parcel constructor.
        dest.writeLong(createTime);
    }
}
