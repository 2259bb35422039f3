/*
 * Turns millisecond timestamps into display strings using localized labels from resources.
 * getCommonDateFormatString compares the target with the current time from
 * ServerTimeUtils.getRealTime(). It picks a today, yesterday, same-year or full-date form, each
 * built from getDateFormatString and getWeekOfDate. Failures give an empty string instead of an
 * exception.
 */
package com.nd.pptshell.connectlist.utils;

import android.content.Context;
import android.util.Log;

import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.ui.connectlist.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * 获取 0-6 所代表星期几
     *
     * @param date 日期
     * @return 星期几
     */
    public static String getWeekOfDate(Context context, Date date) {
        // The array starts with Sunday because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
        // (Saturday); subtracting 1 gives the index, so Wednesday, which is 4, maps to index 3.
        String[] weekDays = {context.getString(R.string.label_sunday),context.getString(R.string.label_monday),
                context.getString(R.string.label_tuesday),context.getString(R.string.label_wednesday),context.getString(R.string.label_thursday),
                context.getString(R.string.label_friday),context.getString(R.string.label_saturday)};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }


    /**
     * 将时间戳根据格式化字符串转换成指定样式的时间
     *
     * @param timeStamp        时间戳
     * @param formatStr 格式化字符串
     * @return 格式化后的时间，失败时为空串
     */
    public static String getDateFormatString(long timeStamp, String formatStr) {
        try {
            // An invalid pattern makes this constructor throw, which the catch turns into an empty
            // string; a new formatter per call means none is shared between callers.
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr, Locale.getDefault());
            return dateFormat.format(new Date(timeStamp));
        } catch (Exception e) {
            Log.w(TAG, "" + e.getMessage());
            return "";
        }
    }

    /**
     * 将时间戳根据类型转换成实际需要显示的时间
     *
     * @param timeStamp 时间戳
     * @return 通用的时间显示
     */
    public static String getCommonDateFormatString(Context context, long timeStamp) {
        String dateStr = "";
        try {
            // Zero or negative timestamps skip all formatting and return the empty string.
            if (timeStamp > 0) {
                String currentYYMMddStr = getDateFormatString(ServerTimeUtils.getRealTime(), "yyyyMMdd");
                String targetYYMMddStr = getDateFormatString(timeStamp, "yyyyMMdd");
                String currentYYStr = getDateFormatString(ServerTimeUtils.getRealTime(), "yyyy");
                String targetYYStr = getDateFormatString(timeStamp, "yyyy");
                // The leading space lets the time be appended directly after a label or weekday.
                String targetHHmmStr = getDateFormatString(timeStamp, " HH:mm");
                String week = getWeekOfDate(context, new Date(timeStamp));
                // 昨天的日期，跨月、跨年时也能正确比较
                Calendar yesterday = Calendar.getInstance();
                yesterday.setTimeInMillis(ServerTimeUtils.getRealTime());
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                String yesterdayYYMMddStr = getDateFormatString(yesterday.getTimeInMillis(), "yyyyMMdd");
                // A failed format returns an empty string, which makes Integer.valueOf throw; the
                // catch below then yields an empty result. A difference of 0 means the same
                // calendar day.
                int sub = Integer.valueOf(currentYYMMddStr) - Integer.valueOf(targetYYMMddStr);
                if (sub == 0) {
                    dateStr = context.getString(R.string.label_today) + targetHHmmStr;
                } else if (yesterdayYYMMddStr.equals(targetYYMMddStr)) {
                    dateStr = context.getString(R.string.label_yesterday) + targetHHmmStr;
                } else if (currentYYStr.equals(targetYYStr)) {
                    dateStr = getDateFormatString(timeStamp, context.getString(R.string.label_MMdd)) + " " + week + targetHHmmStr;
                } else {
                    dateStr = getDateFormatString(timeStamp, context.getString(R.string.label_yyyyMMdd)) + " " + week + targetHHmmStr;
                }
            }
        } catch (Exception e) {
        }
        return dateStr;
    }

}
