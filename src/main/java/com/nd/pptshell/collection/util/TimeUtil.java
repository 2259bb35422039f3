/*
 * Builds TimeData records that pair today's date, as yyyyMMdd, with a begin time and an optional
 * end time.
 */
package com.nd.pptshell.collection.util;

import com.nd.pptshell.collection.bean.TimeData;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 *
 */

public class TimeUtil {

    public TimeUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取时间段，结束时间为0
     */
    public static TimeData getTimeData() {
        // The begin time comes from the server-time helper; an end of 0 means no end time is set.
        long beginTime = ServerTimeUtils.getRealTime();
        long endTime = 0;
        return getTimeData(beginTime, endTime);
    }

    /**
     * 给定时间段，获取时间数据
     */
    public static TimeData getTimeData(long beginTime, long endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The day comes from the device clock at call time, not from beginTime.
        Date date = new Date();
        String day = simpleDateFormat.format(date);
        TimeData timeData = new TimeData();
        timeData.setDay(day);
        timeData.setBeginTime(beginTime);
        // An endTime of 0 leaves TimeData's own default end time in place.
        if (endTime != 0) {
            timeData.setEndTime(endTime);
        }
        return timeData;
    }

}
