package com.nd.pptshell.fileintertransmission.bean;

import com.nd.pptshell.fileintertransmission.common.Constant;

/**
 * A file another app shared into this one, shown before it is sent to the PC. The duration
 * (of a video) is read on first display.
 */
public class ShareFileBean {
    private String path;
    private String name;
    private long size;
    private String displaySize;
    private Constant.DOCUMENT_TYPE docType;
    private String duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public Constant.DOCUMENT_TYPE getDocType() {
        return docType;
    }

    public void setDocType(Constant.DOCUMENT_TYPE docType) {
        this.docType = docType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
