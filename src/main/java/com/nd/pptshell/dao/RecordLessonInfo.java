/*
 * A mutable record of one recorded lesson with no logic of its own. It holds an optional id, the
 * course file name, where the recording is saved and three primitive long values.
 */
package com.nd.pptshell.dao;

/**
 * A recorded lesson video (table RECORD_LESSON_INFO).
 */
public class RecordLessonInfo {

    /**
     * The only boxed field, so it is the one that can be null and mark a record without a key.
     */
    private Long id;
    private String courseFileName;
    private String savePath;
    private long dateTime;
    private long duration;
    private long size;

    public RecordLessonInfo() {
    }

    /**
     * Sets every field at once, including id; pass null for id to leave the record without a key.
     */
    public RecordLessonInfo(Long id, String courseFileName, String savePath, long dateTime, long duration, long size) {
        this.id = id;
        this.courseFileName = courseFileName;
        this.savePath = savePath;
        this.dateTime = dateTime;
        this.duration = duration;
        this.size = size;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseFileName() {
        return courseFileName;
    }

    public void setCourseFileName(String courseFileName) {
        this.courseFileName = courseFileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
