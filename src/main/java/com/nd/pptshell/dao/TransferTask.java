/*
 * A mutable transfer record whose fields are all boxed, so any of them can be null. One shared
 * Gson instance turns an arbitrary extras object into the extrasJson string and back, which lets
 * callers keep structured data in a single text field. A reader must parse with a type compatible
 * with what was written: Gson leaves fields missing from the JSON at their defaults and ignores
 * keys the type does not declare.
 */
package com.nd.pptshell.dao;

import com.google.gson.Gson;

/**
 * A row of the upload/download queue (table TRANSFER_TASK, see TransferTaskDao). The extras are
 * kept as JSON in extrasJson: setExtras writes them, getExtras reads them back as the given type.
 */
public class TransferTask {

    /**
     * Gson instances can be shared across threads, so one static instance serves every task.
     */
    private static final Gson GSON = new Gson();

    private String id;
    private String taskId;
    private Byte taskType;
    private Long createTimeMillis;
    private Long updateTimeMillis;
    private Integer category;
    private String url;
    private String savePath;
    private Byte status;
    private Long soFarBytes;
    private Long totalBytes;
    private String extrasJson;
    private String userId;

    public TransferTask() {
    }

    /**
     * The parameters follow field order; extrasJson is taken as raw JSON and does not pass through
     * setExtras.
     */
    public TransferTask(String id, String taskId, Byte taskType, Long createTimeMillis, Long updateTimeMillis,
                        Integer category, String url, String savePath, Byte status, Long soFarBytes,
                        Long totalBytes, String extrasJson, String userId) {
        this.id = id;
        this.taskId = taskId;
        this.taskType = taskType;
        this.createTimeMillis = createTimeMillis;
        this.updateTimeMillis = updateTimeMillis;
        this.category = category;
        this.url = url;
        this.savePath = savePath;
        this.status = status;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
        this.extrasJson = extrasJson;
        this.userId = userId;
    }

    /**
     * Parses on every call, so each call returns a new object; changes to it are not kept until
     * that object is passed to setExtras. Null JSON gives null, and malformed JSON makes Gson
     * throw. For example, {"name":"a"} read into a class with a name field gives name "a".
     */
    public <T> T getExtras(Class<T> type) {
        return extrasJson == null ? null : GSON.fromJson(extrasJson, type);
    }

    /**
     * Replaces any earlier extras; null clears extrasJson to null instead of storing the text
     * null.
     */
    public void setExtras(Object extras) {
        this.extrasJson = extras == null ? null : GSON.toJson(extras);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Byte getTaskType() {
        return taskType;
    }

    public void setTaskType(Byte taskType) {
        this.taskType = taskType;
    }

    public Long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public void setCreateTimeMillis(Long createTimeMillis) {
        this.createTimeMillis = createTimeMillis;
    }

    public Long getUpdateTimeMillis() {
        return updateTimeMillis;
    }

    public void setUpdateTimeMillis(Long updateTimeMillis) {
        this.updateTimeMillis = updateTimeMillis;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(Long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public Long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getExtrasJson() {
        return extrasJson;
    }

    /**
     * Bypasses Gson: the string is stored as given and is only parsed, and so only checked, when
     * getExtras reads it.
     */
    public void setExtrasJson(String extrasJson) {
        this.extrasJson = extrasJson;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
