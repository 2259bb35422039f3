/*
 * Mutable record of one downloadable resource: its id, download id, name, resource and task types,
 * format, source URL, local save path and thumbnail URL. copyFrom overwrites every one of these
 * fields from another model at once. The getters and setters read and write single fields with no
 * checks, so any value, null included, is accepted.
 */
package com.nd.pptshell.courseware.data.bean;

public class CommonDownloadModel {

    /**
     * Class-name tag; no code shown in this class reads it.
     */
    private static final String TAG = CommonDownloadModel.class.getSimpleName();

    //资源ID
    protected String id;
    //下载ID
    protected int downloadId;
    //资源名称
    protected String name;
    //资源类型
    protected int resType;
    //资源格式
    protected String fileFormat;
    //任务类型
    protected int taskType;
    //资源地址
    protected String downloadUrl;
    //本地存储路径
    protected String savePath;
    //资源格式key值
    public static final String KEY_FILE_FORMAT = "file_format";
    //缩略
    protected String thumbUrl;
    /**
     * Key names for the file format and thumbnail URL values; the fields themselves are read and
     * written only through the accessors shown.
     */
    public static final String KEY_THUMB_URL = "thumb_url";


    /**
     * A null argument leaves this object unchanged; otherwise all nine instance fields are
     * replaced, including with nulls or zeros from the source, and the static constants are not
     * touched.
     */
    public void copyFrom(CommonDownloadModel data) {
        if (data != null) {
            this.id = data.getId();
            this.downloadId = data.getDownloadId();
            this.name = data.getName();
            this.resType = data.getResType();
            this.taskType = data.getTaskType();
            this.downloadUrl = data.getDownloadUrl();
            this.savePath = data.getSavePath();
            this.fileFormat = data.getFileFormat();
            this.thumbUrl = data.getThumbUrl();
        }
    }

    /**
     * Numeric download id, separate from the string resource id returned by getId.
     */
    public int getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResType() {
        return resType;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
