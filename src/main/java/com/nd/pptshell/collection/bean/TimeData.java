/*
 * The time part of an event, written under the JSON keys day, begin_time and end_time by
 * @JSONField.
 */
package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;

/**
 * Time of an event: the day (yyyyMMdd) and its begin and end (server time, ms).
 */
public class TimeData extends ObjectToMap {

    @JSONField(name = "day")
    private String day;
    /**
     * Both times are primitives, so they read 0 until set. A duration is endTime minus beginTime;
     * for example, 1,000 means one second.
     */
    @JSONField(name = "begin_time")
    private long beginTime;
    @JSONField(name = "end_time")
    private long endTime;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
