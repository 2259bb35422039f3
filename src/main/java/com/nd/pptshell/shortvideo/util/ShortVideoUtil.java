/*
 * Formatting helpers for short video views: compact vote counts, a resource's thumbnail URL, and a
 * count of seconds split into hours, minutes and seconds or printed through a date pattern.
 */
package com.nd.pptshell.shortvideo.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.utils.NdrUtils;
import com.nd.pptshell.shortvideo.dependency.ShortVideoDependency;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 短视频工具类
 */

public class ShortVideoUtil {
    private static final int HOUR_SECOND = 60 * 60;
    private static final int MINUTE_SECOND = 60;

    /**
     * 获取点赞数
     *
     * @param context 上下文
     * @param likes   点赞数
     */
    public static String convertVotesCount(Context context, int likes) {
        // Chinese uses units of ten thousand with a "w" suffix; other languages use "k" and "m"
        // with Locale.US. For example, 12345 gives "1.2w" or "12.3k".
        String count;
        if (ShortVideoDependency.getInstance().isChinese(context)) {
            if (likes >= 10000) {
                count = String.format("%.1f", (likes / 10000f)) + "w";
            } else {
                count = String.valueOf(likes);
            }
        } else {
            if (likes >= 1_000_000) {
                count = String.format(Locale.US, "%.1f", (likes / 1_000_000f)) + "m";
            } else if (likes >= 1000) {
                count = String.format(Locale.US, "%.1f", (likes / 1000f)) + "k";
            } else {
                count = String.valueOf(likes);
            }
        }

        // Strips a zero decimal. For example, 10000 in Chinese gives "1.0w" and then "1w", and
        // 2000 otherwise gives "2.0k" and then "2k".
        if (count.lastIndexOf(".0") >= 0) {
            count = count.replace(".0", "");
        }
        return count;
    }

    /**
     * 获取资源缩略图
     *
     * @param resource
     * @return
     */
    public static String getThumbUrl(NdrResource resource) {
        String previewUrl = "";
        // Prefers the "frame1" preview. If it is missing or empty, it takes whichever entry the
        // map iterates first. With no previews, the empty string is passed to convertCsSourcePath.
        Map<String, String> map = resource.getCustomProperties().getPreview();
        if (map != null && map.size() > 0) {
            previewUrl = map.get("frame1");
            if (TextUtils.isEmpty(previewUrl)) {
                Set<Map.Entry<String, String>> entrySet = map.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
                previewUrl = iterator.next().getValue();
            }
        }
        return NdrUtils.convertCsSourcePath(previewUrl);
    }

    /**
     * 根据秒数显示时分秒
     *
     * @param second
     * @return 00：00 |12：11
     */
    public static String getTimeStrBySecond(String format, int second) {
        String datetime = "";
        try {
            // 731 seconds becomes {0, 12, 11}, which an "mm:ss" pattern prints as "12:11". Only
            // hour, minute and second are set on the current Calendar. Any exception, such as a
            // bad pattern, is swallowed and the empty string is returned.
            int[] time = getTimeData(second);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, time[0]);
            calendar.set(Calendar.MINUTE, time[1]);
            calendar.set(Calendar.SECOND, time[2]);
            Date date = calendar.getTime();
            SimpleDateFormat dateFmt = new SimpleDateFormat(format);
            datetime = dateFmt.format(date);
        } catch (Exception e) {
        }
        return datetime;
    }

    /**
     * 根据秒数得到时分秒
     *
     * @param second
     * @return 0 小时，1 分钟，2为秒钟
     */
    public static int[] getTimeData(int second) {
        // Negative input is clamped to 0. For example, 3725 gives hour 1 leaving 125, then minute
        // 2 leaving 5, so {1, 2, 5}. Hours are not capped.
        if (second < 0) {
            second = 0;
        }
        int hour = 0;
        int minute = 0;
        if (second / HOUR_SECOND > 0) {
            hour = second / HOUR_SECOND;
            second = second - hour * HOUR_SECOND;
        }

        if (second / MINUTE_SECOND > 0) {
            minute = second / MINUTE_SECOND;
            second = second - minute * MINUTE_SECOND;
        }
        return new int[]{hour, minute, second};
    }
}
