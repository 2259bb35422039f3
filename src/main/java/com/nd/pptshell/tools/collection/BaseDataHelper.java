/*
 * Holds what every data helper shares: the Context handed to addFlag, a duration helper in
 * seconds, map factories, the common DataType set, and a small main-thread flag for ignoring
 * repeated events. Most of the deprecated map getters lead to getPptNameMap, so they return a
 * fresh ordered map that carries only ppt_name from GlobalParams. getConnectShowMap returns an
 * empty map, and getCoursewareInfoMap passes its argument through.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.global.GlobalParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据收集基类
 */
public class BaseDataHelper {

    protected final String KEY_OPERATION_DURATION = "operate_duration";

    protected Context mContext;

    public BaseDataHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 操作时长，当前时间-开始时间
     * @param start 开始时间
     * @return 时长，单位秒
     */
    protected long getDuration(long start) {
        // start must come from SystemClock.elapsedRealtime(), not wall-clock time. Integer
        // division truncates, so a start 2500 ms ago gives 2.
        return (SystemClock.elapsedRealtime() - start) / 1000;
    }

    /** 获取课件名称 */
    @Deprecated
    protected Map<String, Object> getPptNameDirectionMap() {
        return getPptNameMap();
    }

    /** 获取课件名称 */
    @Deprecated
    protected Map<String, Object> getPptInfoStateDirectionMap() {
        return getPptInfoShowState();
    }

    @Deprecated
    protected Map<String, Object> getPptNameMap() {
        // A new map is built on every call, so callers can add keys without touching other events;
        // ppt_name is read from GlobalParams at call time.
        Map<String, Object> map = newMap();
        map.put("ppt_name",
                GlobalParams.pptFileName);
        return map;
    }
    @Deprecated
    protected Map<String, Object> getPptInfoMap() {
        return getPptNameMap();
    }
    @Deprecated
    protected Map<String, Object> getConnectShowMap() {
        return newMap();
    }
    @Deprecated
    protected Map<String, Object> getPptNameShowState() {
        return getPptNameMap();
    }
    @Deprecated
    protected Map<String, Object> getPptInfoShowState() {
        return getPptInfoMap();
    }
    @Deprecated
    protected Map<String, Object> getCoursewareInfoMap(Map<String, Object> dataMap) {
        // A null argument becomes a new empty ordered map; a non-null one is returned as the same
        // instance, so later puts change the caller's map.
        return dataMap == null ? new LinkedHashMap<String, Object>() : dataMap;
    }

    protected static Map<String, Object> newMap() {
        // LinkedHashMap keeps insertion order, so keys appear in the order they were put.
        return new LinkedHashMap<String, Object>();
    }

    /** 获取常用的DataType数组 */
    protected DataType[] getCommonDataType() {
        // A new array is returned on each call; it adds the PC user and PC device types to the
        // user, device and network ones.
        return new DataType[] {
                DataType.TYPE_USER, DataType.TPYE_DEVICE, DataType.TYPE_NETWORK, DataType.TYPE_PCUSER, DataType.TYPE_PCDEVICE
        };
    }

    /** 用于过滤重复的事件 */
    public static class IgnoreEventHandler {

        /**
         * The handler is bound to the main looper, so the reset Runnable runs on the UI thread
         * whichever thread calls updateIgnoreEventFlag.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        private boolean mIsIgnoreEventFlag = false;

        /** 是否忽略重复事件 */
        public boolean isIgnoreEvent() {
            return mIsIgnoreEventFlag;
        }

        /** 更新忽略重复事件标志位，默认1000ms后会清除忽略标志 */
        public synchronized void updateIgnoreEventFlag() {
            updateIgnoreEventFlag(1000);
        }

        /**
         * 更新忽略重复事件标志位，delayMillis后会清除忽略标志
         */
        public synchronized void updateIgnoreEventFlag(long delayMillis) {
            // Removing every pending callback first makes repeated calls extend the window rather
            // than stack resets. With the 1000 ms default, calls at 0 ms and 600 ms keep the flag
            // set until 1600 ms.
            mHandler.removeCallbacksAndMessages(null);
            mIsIgnoreEventFlag = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsIgnoreEventFlag = false;
                }
            }, delayMillis);
        }
    }
}
