/*
 * A mutable record with no logic beyond its getters and setters. PPTCourseDownloadInfoDao maps the
 * seventeen fields from id to pptThumbileCount onto table columns in the same order they are
 * declared here. The same object is filled from either a cursor row or a file scan and then handed
 * to list code, which toggles the two trailing flags in memory.
 */
package com.nd.pptshell.dao;

/**
 * One courseware file on the phone: a download from the courseware service (downloadId, url,
 * progress and status: 1 pending, 2 in progress, 4 paused, 8 complete, 16 failed) or a PPT
 * file found on the device (path, size, update time). check and dir are list state, not stored.
 */
public class PPTCourseDownloadInfo {
    /**
     * Null until the row is inserted, when the DAO copies the SQLite row id into it; while it is
     * null the DAO reports the entity as having no key.
     */
    private Long id;
    private long downloadId;
    private int taskId;
    private String url;
    private String path;
    private String thumbile;
    private String metaType;
    private String md5;
    private String etag;
    private String createTime;
    private String updateTime;
    /**
     * Held as a float to match the REAL column, but handed out through getTotalBytes as a long.
     */
    private float totalBytes;
    /**
     * Unlike totalBytes, this is returned as a float, so currentBytes / getTotalBytes() divides as
     * float: 512 of 2048 gives 0.25 rather than 0.
     */
    private float currentBytes;
    private int status;
    private String errorMsg;
    private int hots;
    /**
     * Boxed here, but its column is NOT NULL: the DAO writes null as 0, and an entity read back
     * always holds a non-null value.
     */
    private Integer pptThumbileCount;
    private boolean check;
    private boolean dir;

    public PPTCourseDownloadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbile() {
        return thumbile;
    }

    public void setThumbile(String thumbile) {
        this.thumbile = thumbile;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Casts away the fraction, rounding toward zero; a stored 1536.9 returns 1536.
     */
    public long getTotalBytes() {
        return (long) totalBytes;
    }

    public void setTotalBytes(float totalBytes) {
        this.totalBytes = totalBytes;
    }

    public float getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(float currentBytes) {
        this.currentBytes = currentBytes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getHots() {
        return hots;
    }

    public void setHots(int hots) {
        this.hots = hots;
    }

    public Integer getPptThumbileCount() {
        return pptThumbileCount;
    }

    public void setPptThumbileCount(Integer pptThumbileCount) {
        this.pptThumbileCount = pptThumbileCount;
    }

    /**
     * Never written to the database, so an entity newly built by the DAO's readEntity starts with
     * false.
     */
    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Like check, this flag has no column and starts false on an entity newly read from the table.
     */
    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }
}
