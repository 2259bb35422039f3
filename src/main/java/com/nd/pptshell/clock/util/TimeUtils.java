/*
 * Formats millisecond values with a SimpleDateFormat pattern and splits a millisecond duration
 * into hours, minutes and seconds, using the shared per-minute and per-hour second counts.
 */
package com.nd.pptshell.clock.util;

import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static final String PATTERN_MM_SS = "mm:ss";
    public static final String PATTERN_MM_MINUTE_SS_SECOND = "mm分ss秒";

    public static final int MINUTE_SECOND = 60;
    public static final int HOUR_SECOND = MINUTE_SECOND * 60;


    public TimeUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A new formatter is built on each call in the default locale and time zone; a bad pattern or
     * any other exception yields an empty string instead of throwing.
     */
    public static String formatTime(long millis, String pattern) {
        String retVal = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            retVal = simpleDateFormat.format(new Date(millis));
        } catch (Exception ignored) {

        }
        return retVal;
    }

    /**
     * 将时间切分成 hour minute second
     */
    public static int[] splitTime(long millis) {
        int [] time = new int[3];
        int hour, minute, second;

        // Fractional seconds are dropped here and hours are not capped at 24; e.g. 3,725,999 ms
        // gives 3725 s, then 1 h (3600 s), 2 min (120 s) and 5 s, so the result is {1, 2, 5}.
        int leftSecond = (int) (millis / 1000);
        int leftRemain;

        hour = leftSecond / HOUR_SECOND;
        leftRemain = leftSecond;
        if (hour > 0) {
            leftRemain= leftRemain - (hour * HOUR_SECOND);
        }

        minute = leftRemain / MINUTE_SECOND;
        if (minute > 0) {
            leftRemain = leftRemain - (minute * MINUTE_SECOND);
        }
        second = leftRemain;

        time[0] = hour;
        time[1] = minute;
        time[2] = second;

        return time;
    }

}
