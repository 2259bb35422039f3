/*
 * Formats a count of seconds as minutes and seconds, each zero-padded to at least two digits.
 */
package com.nd.sdp.ppt.android.screenlive.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * @filename TimeUtils
 * @description 时间格式化
 */
public class TimeUtils {

    /**
     * 将秒转化为 00:00 格式
     * @param time
     * @return
     */
    public static String timeToString(long time) {
        String timeFormat;
        long sec = time % 60;
        long min = time /  60;
        // Locale.US keeps plain ASCII digits on every device locale. For example, 125 gives 02:05,
        // and 3725 gives 62:05 because minutes are not folded into hours.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        timeFormat = format.format(min) + ":" + format.format(sec);
        return timeFormat;
    }
}
