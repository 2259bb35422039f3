package com.nd.sdp.android.netdisk.ui.bean;

/**
 * A net disk entry that an operation (move, delete, rename) acts on.
 */
public class FileOperateBean implements java.io.Serializable {
    private String id;
    private int resType;
    private String path;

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
