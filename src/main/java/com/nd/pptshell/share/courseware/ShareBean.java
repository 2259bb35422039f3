/*
 * Serializable, so one bean can be passed whole as a single value; every field is filled through
 * its setter, starts as null or zero, and is never checked here.
 */
package com.nd.pptshell.share.courseware;

import java.io.Serializable;

/**
 * What is shared of a courseware or resource: its id, title, type, local path and thumbnail.
 */
public class ShareBean implements Serializable {

    private String id;
    private String title;
    private String resType;
    private String path;
    private String thumbUrl;
    /**
     * The only primitive field, so it is 0 rather than null when never set.
     */
    private int placeHolder;
    private String toolKey;
    private String chapterId;
    /**
     * The getter and setter hand over this array itself, not a copy, so a caller's later change to
     * it shows up in the bean.
     */
    private String[] chapterNamePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getToolKey() {
        return toolKey;
    }

    public void setToolKey(String toolKey) {
        this.toolKey = toolKey;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String[] getChapterNamePath() {
        return chapterNamePath;
    }

    public void setChapterNamePath(String[] chapterNamePath) {
        this.chapterNamePath = chapterNamePath;
    }
}
