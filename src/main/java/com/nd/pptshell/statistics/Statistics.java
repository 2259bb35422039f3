/*
 * Entry point of the module. init stores the Configuration, sets up logging and StatisticsConst
 * state and, outside debug mode, starts the file writer and the sender thread. addData routes
 * events according to the configured ReportType, and destroy stops both workers. The configuration
 * has to be stored before the package-level init runs, because StatisticsConst reads the device id
 * from it there.
 */
package com.nd.pptshell.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cloudatlas.CloudAtlas;

import java.util.Map;

public class Statistics {
    private static final String Tag = "Statistics";

    /**
     * 配置参数：上传数据时间间隔
     */
    public static final String UPLOAD_INTERVAL = "UPLOAD_INTERVAL";
    /**
     * 配置参数：本地数据文件的大小限制
     */
    public static final String FILE_SIZE = "FILE_SIZE";

    /**
     * 初始化：需要传入appId以及debug模式
     *
     * @param configs 设置配置参数
     * @param isDebug 是否为调试模式
     */
    static void init(Context context, String appId, Map<String, Object> configs, boolean isDebug) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        LogUtils.setIsPrintLog(isDebug);
        StatisticsConst.initConfig(context, appId, configs, isDebug);
        if (isDebug) {
            LogUtils.i(Tag, "数据统计，Debug模式不开启收集和上传");
        } else {
            WriteFileUtils.start();
            SendDataUtils.start();
        }
    }

    public static void init(Context context, Configuration configuration) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        if (configuration == null) {
            throw new IllegalArgumentException("configuration must not be null.");
        }
        // Stored before init runs so initConfig can take the device id from it. configs is null on
        // this path, so the upload interval and file size keep their defaults of 5000 ms and 1
        // MiB.
        StatisticsConst.sConfiguration = configuration;
        init(context, configuration.getAppId(), null, configuration.isDebug());
    }

    public static void addData(String data) {
        if (!StatisticsConst.isDebug) {//非debug模式才进行数据集合和上传
            WriteFileUtils.add(data);
        }
    }

    public static void addData(StatisticsData data) {
        if (!StatisticsConst.isDebug) {//非debug模式才进行数据集合和上传
            // With no configuration stored, events go both ways, as with ALWAYS.
            ReportType reportType = StatisticsConst.sConfiguration == null ? ReportType.ALWAYS : StatisticsConst.sConfiguration.getReportType();
            switch (reportType){
                case ONLY_PPT:
                    addData(data.toJSONString(data));
                    break;
                case ONLY_CLOUDATLAS:
                    CloudAtlas.onEvent(String.valueOf(data.getEventId()), data.getEventData());
                    break;
                // The local path receives the whole record as filtered JSON text. CloudAtlas
                // receives the event id as a string and the payload turned into a map.
                case ALWAYS:
                    addData(data.toJSONString(data));
                    CloudAtlas.onEvent(String.valueOf(data.getEventId()), data.getEventData());
                    break;
                case NONE:
                default:
                    break;
            }

        }
    }

    /**
     * 释放资源
     */
    public static void destroy() {
        // Only the two workers are stopped; StatisticsConst state and the stored configuration
        // stay in place for a later init.
        WriteFileUtils.stop();
        SendDataUtils.stop();
    }
}
