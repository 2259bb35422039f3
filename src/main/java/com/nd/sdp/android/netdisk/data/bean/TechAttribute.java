/*
 * A serializable holder of a file's location, format, size and md5, with plain accessors and no
 * validation.
 */
package com.nd.sdp.android.netdisk.data.bean;

/**
 * Technical attributes of an uploaded resource's file.
 */
public class TechAttribute implements java.io.Serializable {
    private String location;
    private String format;
    /**
     * A primitive long, so an unset size reads as 0 rather than null, unlike the string fields.
     */
    private long size;
    private String md5;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
