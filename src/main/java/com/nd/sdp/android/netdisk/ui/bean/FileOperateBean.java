package com.nd.sdp.android.netdisk.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A net disk entry that an operation (move, delete, rename) acts on: its id, its resource type
 * (FileItem.ResType ordinal) and its path. Parcelable so a selection travels to the folder picker.
 */
public class FileOperateBean implements Parcelable {
    private String id;
    private int resType;
    private String path;

    public FileOperateBean() {
    }

    protected FileOperateBean(Parcel in) {
        id = in.readString();
        resType = in.readInt();
        path = in.readString();
    }

    public static final Creator<FileOperateBean> CREATOR = new Creator<FileOperateBean>() {
        @Override
        public FileOperateBean createFromParcel(Parcel in) {
            return new FileOperateBean(in);
        }

        @Override
        public FileOperateBean[] newArray(int size) {
            return new FileOperateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(resType);
        dest.writeString(path);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
