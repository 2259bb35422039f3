package com.nd.pptshell.dao;

/**
 * A recorded lesson video (table RECORD_LESSON_INFO).
 */
public class RecordLessonInfo {

    private Long id;
    private String courseFileName;
    private String savePath;
    private Long dateTime;
    private Long duration;
    private Long size;

    public RecordLessonInfo() {
    }

    public RecordLessonInfo(Long id, String courseFileName, String savePath, Long dateTime, Long duration, Long size) {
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

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

}
