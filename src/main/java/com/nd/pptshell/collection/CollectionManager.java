/*
 * Queues statistics events and passes them to Statistics on one background thread. init must run
 * first to store the application context and set up Statistics and CollectData. Every addFlag
 * overload funnels into the int version, which builds a CollectData.Builder with TYPE_ALL. The
 * worker stamps each event with the id of the event processed before it, serializes it with nulls
 * turned into empty strings, converts it to StatisticsData and adds it.
 */
package com.nd.pptshell.collection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.nd.pptshell.collection.bean.CollectData;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.statistics.Configuration;
import com.nd.pptshell.statistics.LogUtils;
import com.nd.pptshell.statistics.Statistics;
import com.nd.pptshell.statistics.StatisticsData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计管理类
 */

public class CollectionManager {
    private static final String TAG = "CollectionManager";
    private static Context appContext;
    /**
     * Id of the last event built; each task writes it into operate_pre and then replaces it,
     * chaining events in run order.
     */
    private static int lastEventId = EnumEvent.NONE.getValue();
    /**
     * The single worker runs tasks one at a time in submission order, which keeps the lastEventId
     * chain consistent.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(1);
    private static CollectionCommonDataListener commonDataListener;
    /**
     * When true, only EVENT_START is recorded; with it false every event passes.
     */
    private static boolean isOnlyCollectStartEven = false;

    //  JSONOBject解析过程中，处理字段值为NULL情况下的过滤器
    public static ValueFilter filter = new ValueFilter() {
        // Replaces each null value with an empty string, so null fields still appear in the JSON.
        @Override
        public Object process(Object object, String name, Object value) {
            if (value == null) {
                return "";
            }
            return value;
        }
    };

    /**
     * Until this runs, appContext is null and addFlag logs an error and discards the event.
     */
    public static void init(@NonNull Context context, @NonNull Configuration configuration,
                            int channelId, int versionId) {
        appContext = context.getApplicationContext();
        Statistics.init(context, configuration);
        CollectData.init(channelId, versionId);
    }

    public static void setCommonDataListener(CollectionCommonDataListener commonDataListener) {
        CollectionManager.commonDataListener = commonDataListener;
    }

    public static CollectionCommonDataListener getCommonDataListener() {
        return commonDataListener;
    }

    public static void addFlag(EnumEvent even, Map<String, Object> paramMap, long beginTime, long endTime) {
        addFlag(even.getValue(), paramMap, beginTime, endTime);
    }

    /**
     * A null map becomes an empty LinkedHashMap. Zero begin or end times are replaced with the
     * current server time when the record is built.
     */
    public static void addFlag(int even, Map<String, Object> paramMap, long beginTime, long endTime) {
        if (appContext == null) {
            Log.e(TAG, "appContext is null!!");
        } else {
            if (paramMap == null) {
                paramMap = new LinkedHashMap<>();
            }
            if (!isOnlyCollectStartEven || even == EnumEvent.EVENT_START.getValue()) {
                execute(new CollectData.Builder(even, appContext, paramMap, DataType.TYPE_ALL)
                        .setBeginTime(beginTime)
                        .setEndTime(endTime));
            }
        }
    }

    public static void addFlag(EnumEvent even, Map<String, Object> paramMap) {
        addFlag(even, paramMap, 0L, 0L);
    }

    public static boolean isIsOnlyCollectStartEven() {
        return isOnlyCollectStartEven;
    }

    public static void setIsOnlyCollectStartEven(boolean newIsOnlyCollectStartEven) {
        isOnlyCollectStartEven = newIsOnlyCollectStartEven;
    }

    public static void addFlag(EnumEvent even) {
        addFlag(even, null);
    }

    /**
     * @deprecated use {@link CollectionManager#addFlag(EnumEvent, Map)} to instead.
     */
    @Deprecated
    public static void addFlag(EnumEvent even, Context context, DataType... dataTypes) {
        // The deprecated overloads ignore context and dataTypes; the stored application context
        // and TYPE_ALL are used instead.
        addFlag(even, null);
    }

    /**
     * @deprecated use {@link CollectionManager#addFlag(EnumEvent, Map)} to instead.
     */
    @Deprecated
    public static void addFlag(EnumEvent even, Context context, long beginTime, long endTime, DataType... dataTypes) {
        addFlag(even, null, beginTime, endTime);
    }

    /**
     * @deprecated use {@link CollectionManager#addFlag(EnumEvent, Map)} to instead.
     */
    @Deprecated
    public static void addFlag(EnumEvent even, Context context, Map<String, Object> paramMap, DataType... dataTypes) {
        addFlag(even, paramMap);
    }

    /**
     * @param dataTypes can be null,the param is deprecated
     * @deprecated use {@link CollectionManager#addFlag(EnumEvent, Map,long,long)} to instead.
     */
    @Deprecated
    public static void addFlag(EnumEvent even, Context context, Map<String, Object> paramMap, long beginTime,
                               long endTime, DataType... dataTypes) {
        addFlag(even, paramMap, beginTime, endTime);
    }


    public static String toJSONString(Object data) {
        return JSONObject.toJSONString(data, filter);
    }

    private static void execute(final CollectData.Builder builder) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read at run time rather than at submission, so it is the id of the last task
                    // actually processed.
                    builder.setLastEventId(lastEventId);
                    CollectData collectData = builder.build();
                    String json = toJSONString(collectData);
                    StatisticsData data = JSON.parseObject(json, StatisticsData.class);
                    // Reached only if build and serialization succeed; an exception prints its
                    // trace, drops the event and leaves the previous id.
                    lastEventId = collectData.getEventId();
                    Statistics.addData(data);
                    LogUtils.i(TAG, String.format("(%s)->%s", String.valueOf(collectData.getEventId()), json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
