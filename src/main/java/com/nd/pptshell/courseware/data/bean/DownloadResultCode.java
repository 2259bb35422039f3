/*
 * Result codes for starting a download. Zero and positive values give the task's state: started,
 * already downloaded or still downloading. Negative values give the reason it did not start.
 */
package com.nd.pptshell.courseware.data.bean;

public abstract class DownloadResultCode {

    /**
     * Class-name tag; no code shown in this class reads it.
     */
    private static final String TAG = DownloadResultCode.class.getSimpleName();

    /**
     * 下载任务启动成功
     */
    public static final int TASK_START_SUCCESS = 0;

    /**
     * 巳下载
     */
    public static final int TASK_DOWNLOADED = 1;

    /**
     * 下载中
     */
    public static final int TASK_DOWNLOADING = 2;

    /**
     * 需要用户确认使用数据流量
     */
    public static final int NEED_CONFIRM_MOBILENET_PREMISSION = -1;

    /**
     * 下载服务未启动
     */
    public static final int SERVICE_UNCONNECT_EXCEPTION = -2;

    /**
     * 参数异常
     */
    public static final int PARAM_ERROR = -3;

    /**
     * 数据库异常
     */
    public static final int DB_EXCEPTION = -4;

}
