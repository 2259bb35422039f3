package com.nd.pptshell.common.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and duration formatting.
 */
public class DateUtil {

    /** Time stamp as the servers write it. */
    public static final SimpleDateFormat NOW_SERVER_TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    /** Local time to the second. */
    public static final SimpleDateFormat NOW_TIME_SEC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getDateFormatString(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    public static String getDateFormatString(Date date, String format) {
        return date == null ? "" : getDateFormatString(date.getTime(), format);
    }

    public static String getCommonDateFormatString(Long time) {
        return time == null ? "" : getDateFormatString(time, "yyyy/MM/dd HH:mm");
    }

    /** A duration in seconds in the given pattern, e.g. "mm:ss". */
    public static String getTimeStrBySecond(String format, int seconds) {
        return getTimeStrByMillisSecond(format, seconds * 1000L);
    }

    /** A duration as mm:ss, or HH:mm:ss from one hour on. */
    public static String getTimeStrBySecond(Context context, int seconds) {
        return getTimeStrBySecond(seconds < 3600 ? "mm:ss" : "HH:mm:ss", seconds);
    }

    public static String getTimeStrByMillisSecond(String format, long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(millis));
    }

    /** {hours, minutes, seconds} of a duration in seconds. */
    public static int[] getTimeData(int seconds) {
        return new int[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * Whether today lies from daysBefore days before to daysAfter days after the given day
     * ("yyyy-MM-dd").
     */
    public static boolean isEffectiveDate(String day, int daysBefore, int daysAfter) {
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
            long now = System.currentTimeMillis();
            return now >= start - daysBefore * DAY && now < start + (daysAfter + 1) * DAY;
        } catch (ParseException e) {
            return false;
        }
    }
}
