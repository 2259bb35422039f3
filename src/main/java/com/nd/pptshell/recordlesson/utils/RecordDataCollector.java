/*
 * Builds and sends analytics events for lesson recording through CollectionManager.addFlag. Some
 * events carry an insertion-ordered attribute map and others send only the event itself. Static
 * fields carry context between calls: the entry source set by setEnterFrom, the course name, and a
 * lesson record plus a flag that eventStopDialogConfirm consumes once and then clears. Shared
 * helpers add attributes such as a quality code, taken either from the saved preference or from
 * the video file's real dimensions. Drawing-tool events are sent only while the screen recorder
 * reports that it is running.
 */
package com.nd.pptshell.recordlesson.utils;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.support.annotation.IntDef;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.recordlesson.Constant;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 录课数据收集类
 */

public class RecordDataCollector {

    /** 从我的页面进入 */
    public static final int ENTER_FROM_MINE = 1;
    /** 从播放本地列表item进入 */
    public static final int ENTER_FROM_LOCAL_PLAY = 2;
    /** 从我的录课中进入 */
    public static final int ENTER_FROM_MY_RECORD = 3;

    /**
     * Starts as ENTER_FROM_LOCAL_PLAY and is restored to it by resetEnterFrom. It is read only by
     * appendEnterFromValue, which tells apart just ENTER_FROM_MY_RECORD.
     */
    private static int sEnterFrom = ENTER_FROM_LOCAL_PLAY;

    /**
     * Source-retention IntDef, so lint limits annotated ints to the three entry constants while
     * nothing remains at runtime.
     */
    @IntDef(value = {
            ENTER_FROM_MINE,
            ENTER_FROM_LOCAL_PLAY,
            ENTER_FROM_MY_RECORD,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnterFrom {
    }

    /** 通过通知栏管理录课 */
    public static final int CONTROL_FROM_NOTIFICATION = 1;
    /** 通过悬浮窗管理录课 */
    public static final int CONTROL_FROM_FLOAT_BUTTON = 2;
    /** 通过工具栏管理录课 */
    public static final int CONTROL_FROM_TOOL_BAR = 3;
    /** 通过播放本地列表item停止播放进行管理录课 */
    public static final int CONTROL_FROM_STOP_PLAY = 4;

    /**
     * Lint-only constraint for the control-source parameters of eventSelectFile,
     * eventPauseOrResume and eventStop.
     */
    @IntDef(value = {
            CONTROL_FROM_NOTIFICATION,
            CONTROL_FROM_FLOAT_BUTTON,
            CONTROL_FROM_TOOL_BAR,
            CONTROL_FROM_STOP_PLAY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ControlFrom {
    }

    /**
     * Read by appendCourseName. Until it is assigned, Java leaves it null, and a null value is
     * then put into the event map.
     */
    public static String sCourseName;
    /**
     * Works with sIsShowStopDialog: eventStopDialogConfirm reports only when both are set, and it
     * resets both afterwards.
     */
    public static RecordLessonInfo sRecordLessonInfo;
    public static boolean sIsShowStopDialog;
    /**
     * Set to the latest pause state by eventPauseOrResume and cleared by eventStop.
     */
    private static boolean sIsLastStatePause;

    /**
     * LinkedHashMap keeps attributes in the order they were appended.
     */
    private static Map<String, Object> newMap() {
        return new LinkedHashMap<>();
    }

    public static void setEnterFrom(int enterFrom) {
        sEnterFrom = enterFrom;
    }

    public static void resetEnterFrom() {
        sEnterFrom = ENTER_FROM_LOCAL_PLAY;
    }

    public static void eventEnterFromMine() {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_ENTER_FROM_MINE);
    }

    /**
     * Collapses the three entry sources into two reported values: ENTER_FROM_MY_RECORD (3) gives
     * 1, and any other value, including 1 and 2, gives 2.
     */
    private static void appendEnterFromValue(Map<String, Object> map) {
        if (sEnterFrom == ENTER_FROM_MY_RECORD) {
            map.put("operate_from", 1);
        } else {
            map.put("operate_from", 2);
        }
    }

    private static void appendCourseName(Map<String, Object> map) {
        map.put("course_name", sCourseName);
    }

    /**
     * Reads the saved quality setting, which defaults to "q3", and maps q1/q2/q3 to 0/1/2. If no
     * preference is stored the result is 2. A stored string outside those three adds no "quality"
     * key.
     */
    private static void appendRecordQuality(Context context, Map<String, Object> map) {
        String quality = PreferenceUtil.getStringValue(context, "record_01", "q3");
        switch (quality) {
            case "q1":
                map.put("quality", 0);
                break;
            case "q2":
                map.put("quality", 1);
                break;
            case "q3":
                map.put("quality", 2);
                break;
        }
    }

    /**
     * Derives quality from the file's actual width and height rather than from the current
     * preference. If either value cannot be read, the method returns without a key. The sizes are
     * checked as standard, then high, then super, and the first match wins. A size that matches
     * none of them adds no key.
     */
    private static void appendVideoQuality(String videoPath, Map<String, Object> map) {
        int[] keys = new int[]{MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        String[] values = new String[2];
        ScreenRecordUtils.getVideoInfo(videoPath, keys, values);
        if (values[0] == null || values[1] == null) {
            return;
        }
        int videoWidth = Integer.parseInt(values[0]);
        int videoHeight = Integer.parseInt(values[1]);
        if (isTargetQuality(videoWidth, videoHeight, Constant.QUALITY_STANDARD_SIZE)) {
            map.put("quality", 0);
        } else if (isTargetQuality(videoWidth, videoHeight, Constant.QUALITY_HIGH_SIZE)) {
            map.put("quality", 1);
        } else if (isTargetQuality(videoWidth, videoHeight, Constant.QUALITY_SUPER_SIZE)) {
            map.put("quality", 2);
        }
    }

    /**
     * Accepts either orientation. For example, a target of (1280, 720) matches both a 1280x720 and
     * a 720x1280 video.
     */
    private static boolean isTargetQuality(int width, int height, Point targetSize) {
        return (targetSize.x == width && targetSize.y == height) || (targetSize.x == height && targetSize.y == width);
    }

    public static void eventEnter() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_ENTER, map);
    }

    public static void eventConfirmDialogOk(Context context) {
        Map<String, Object> map = newMap();
        appendRecordQuality(context, map);
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_CONFIRM_DIALOG_OK, map);
    }

    public static void eventConfirmDialogCancel() {
        Map<String, Object> map = newMap();

        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_CONFIRM_DIALOG_CANCEL, map);
    }

    public static void eventSelectFile(@ControlFrom int controlFrom) {
        Map<String, Object> map = newMap();
        // Sends the raw ControlFrom value (1 to 4), not the two-value mapping used for entry
        // sources.
        map.put("operate_from", controlFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_SELECT_FILE, map);
    }

    public static void eventPauseOrResume(@ControlFrom int controlFrom, final boolean pause) {
        Map<String, Object> map = newMap();
        // Pause is reported as 1 and resume as 2. Duration is in whole seconds by integer
        // division, so 65999 ms becomes 65.
        map.put("button_state", pause ? 1 : 2);
        map.put("duration", ScreenRecorderApi.getInstance().getRecordTimeMills() / 1000);
        sIsLastStatePause = pause;
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_PAUSE_OR_RESUME, map);
    }

    public static void eventStop(@ControlFrom final int controlFrom) {
        Map<String, Object> map = newMap();
        sIsLastStatePause = false;
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_STOP, map);
    }

    public static void eventPlayVideo(RecordLessonInfo recordLessonInfo) {
        Map<String, Object> map = newMap();
        // recordLessonInfo is dereferenced without a check, so it must not be null. Quality here
        // reflects how the file was really encoded.
        appendVideoQuality(recordLessonInfo.getSavePath(), map);
        map.put("file_size", recordLessonInfo.getSize());
        map.put("duration", recordLessonInfo.getDuration());
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_PLAY_VIDEO, map);
    }

    public static void eventUploadNetDisk(RecordLessonInfo recordLessonInfo) {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_UPLOAD_NET_DISK);
    }

    public static void eventSendToPc(RecordLessonInfo recordLessonInfo) {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_SEND_TO_PC);
    }

    public static void eventSettingEnter() {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_SETTING_ENTER);
    }

    public static void eventGuide() {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_GUIDE);
    }

    public static void eventBringToFront() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_BRING_TO_FRONT, map);
    }

    public static void eventUseBrush() {
        // Brush use is counted only during an active recording; otherwise nothing is sent. Unlike
        // the tools below, no course name is attached.
        if (ScreenRecorderApi.getInstance().isRunning()) {
            Map<String, Object> map = newMap();
            CollectionManager.addFlag(EnumEvent.EVENT_RECORD_USE_BRUSH, map);
        }
    }

    public static void eventUseSpotlight() {
        if (ScreenRecorderApi.getInstance().isRunning()) {
            Map<String, Object> map = newMap();
            appendCourseName(map);
            CollectionManager.addFlag(EnumEvent.EVENT_RECORD_USE_SPOTLIGHT, map);
        }
    }

    public static void eventUseMagnifyingGlass() {
        if (ScreenRecorderApi.getInstance().isRunning()) {
            Map<String, Object> map = newMap();
            appendCourseName(map);
            CollectionManager.addFlag(EnumEvent.EVENT_RECORD_USE_MAGNIFYING_GLASS, map);
        }
    }

    public static void eventUseBlackboard() {
        if (ScreenRecorderApi.getInstance().isRunning()) {
            Map<String, Object> map = newMap();
            appendCourseName(map);
            CollectionManager.addFlag(EnumEvent.EVENT_RECORD_USE_BLACKBOARD, map);
        }
    }

    public static void eventStopDialogConfirm(Context context) {
        // Fires only when a lesson record was stored and the stop dialog was flagged as shown.
        // Clearing both afterwards makes later calls send nothing until they are set again.
        if (sRecordLessonInfo != null && sIsShowStopDialog) {
            Map<String, Object> map = newMap();
            appendRecordQuality(context, map);
            // Duration and size come from the stored record, while quality comes from the current
            // preference, not from the file.
            map.put("record_duration", sRecordLessonInfo.getDuration());
            map.put("record_file_size", sRecordLessonInfo.getSize());
            CollectionManager.addFlag(EnumEvent.EVENT_RECORD_STOP_DIALOG_CONFIRM, map);
            sIsShowStopDialog = false;
            sRecordLessonInfo = null;
        }
    }


    public static void eventStopDialogCancel() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_STOP_DIALOG_CANCEL, map);
    }

    public static void eventRecordListEnter() {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_LIST_ENTER);
    }

    public static void eventRename(String oldName, String newName) {
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_RENAME);
    }

    public static void eventDelete(RecordLessonInfo recordLessonInfo) {
        Map<String, Object> map = newMap();
        // Uses the same attributes as eventPlayVideo, read before the record is removed. The
        // record must not be null.
        appendVideoQuality(recordLessonInfo.getSavePath(), map);
        map.put("file_size", recordLessonInfo.getSize());
        map.put("duration", recordLessonInfo.getDuration());
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_DELETE, map);
    }

    public static void eventClickMore(RecordLessonInfo videoInfo) {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_RECORD_CLICK_MORE, map);
    }

}
