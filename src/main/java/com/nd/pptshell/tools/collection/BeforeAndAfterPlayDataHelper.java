/*
 * Records usage analytics for presentation playback and the in-play tools: each public method
 * picks an EnumEvent, builds a parameter map and passes both to CollectionManager.addFlag. Most
 * methods start from a map supplied by the base class and pick between a pair of events with
 * isPlayQuick. Some instance fields remember the last reported toolbar tab, spotlight shape,
 * magnifier light state and video volume, so repeated identical reports are dropped. Two
 * main-looper handlers delay work: one holds back volume reports for a second, the other opens a
 * 500 ms window after spotlight on/off in which some shape events are ignored. The static
 * sIgnoreEventHandlerWhenPlay is updated when the toolbox play button is touched, and eventToolBox
 * consults it before recording toolbox open and close.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.toolbar.view.ToolBarBoxView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;

import java.util.Map;

public class BeforeAndAfterPlayDataHelper extends BaseDataHelper {

    /**
     * Shared by every instance because it is static. hookPlayButtonClick updates it on a touch of
     * the play button, and eventToolBox skips both open and close reports while isIgnoreEvent() is
     * true.
     */
    public static IgnoreEventHandler sIgnoreEventHandlerWhenPlay = new IgnoreEventHandler();

    /**
     * SystemClock.elapsedRealtime() value stored when the toolbox opens. The close report
     * subtracts it to get a duration. It stays 0 until the first open is recorded.
     */
    private long mOpenTooBoxTime;
    /**
     * Last magnifier light operate value reported. It is null until the first report, so the first
     * call to eventMagniferLightOpera always records.
     */
    private Integer mMagnifyingGlassLightState;
    /**
     * Volume that eventVideoQuickOperateVoice compares against to decide whether the volume went
     * up or down. It starts at 50, is set back to 50 by eventVideoQuickEnterOperate, and is
     * updated after each delayed volume report.
     */
    private int mPreVideoVolume = 50;
    /**
     * Bound to the main looper, so the delayed volume report runs on the UI thread whatever thread
     * called in. All pending posts are cleared before each new one.
     */
    private Handler mVideoVoiceHandler = new Handler(Looper.getMainLooper());
    /**
     * Last spotlight shape value reported. It is null until the first report and is not changed by
     * shape events dropped in the discard window.
     */
    private Integer mPreSpotlightShapeState;
    /**
     * Last toolbar tab reported, used to skip a switch to the tab already recorded. It is null at
     * first, so the first non-empty tab is always reported.
     */
    private String mToolBarTab;
    /**
     * Main-looper handler whose only job is to clear mIsDiscardSpotlightShapeEvent 500 ms after a
     * spotlight on/off.
     */
    private Handler mDiscardSpotlightShapeEventHandler = new Handler(Looper.getMainLooper());
    /**
     * True during the 500 ms after a spotlight on/off. While it is set, eventSpotlightShapeOpera
     * drops shape events whose operateFrom is 0.
     */
    private boolean mIsDiscardSpotlightShapeEvent = false;

    public BeforeAndAfterPlayDataHelper(Context context) {
        super(context);
    }

    public void eventBeginPlay() {
        // Same five data types as the other playback events. Unlike the two variants below, no
        // start or end time is passed.
        CollectionManager.addFlag(EnumEvent.EVENT_BEGIN_PLAY, mContext, getPptNameDirectionMap(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventBeginPlayFromFirst(long startTime, long endTime) {
        // The caller supplies startTime and endTime, which go to addFlag unchanged. This method
        // does no timing of its own.
        CollectionManager.addFlag(EnumEvent.EVENT_BEGIN_PLAY_FROM_THE_BEGINNING, mContext, getPptNameDirectionMap(), startTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventBeginPlayFromCurPage(long startTime, long endTime) {
        CollectionManager.addFlag(EnumEvent.EVENT_BEGIN_PLAY_FROM_CUR_PAGE, mContext, getPptNameDirectionMap(), startTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventCancelPlay() {
        CollectionManager.addFlag(EnumEvent.EVENT_CANCEL_PLAY, mContext, getPptNameDirectionMap(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventStopPlay() {
        CollectionManager.addFlag(EnumEvent.EVENT_STOP_PLAY, mContext, getPptNameDirectionMap(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventStopPlayCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_STOP_PLAY_CANCEL, mContext, getPptNameDirectionMap(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventStopPlayConfirm() {
        CollectionManager.addFlag(EnumEvent.EVENT_STOP_PLAY_CONFIRM, mContext, getPptNameDirectionMap(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * operate_from is added only when opening. A close report carries only the base map. MINE maps
     * to 0 and any other source to 1.
     */
    public void eventOpenOrCloseMagnifier(boolean isOpen, int operateFrom, long startTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        if (isOpen) {
            map.put("operate_from", operateFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : 1);
        }
        CollectionManager.addFlag(isOpen ? EnumEvent.EVENT_GOTO_MAGNIFIER : EnumEvent.EVENT_EXIT_MAGNIFIER, mContext, map, startTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * Works like eventOpenOrCloseMagnifier but picks the spotlight events. After reporting, it
     * also starts the window in which shape-switch events are dropped.
     */
    public void eventOpenOrCloseSpotLight(boolean isOpen, int operateFrom, long startTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        if (isOpen) {
            map.put("operate_from", operateFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : 1);
        }
        CollectionManager.addFlag(isOpen ? EnumEvent.EVENT_GOTO_SPOTLIGHT : EnumEvent.EVENT_EXIT_SPOTLIGHT, mContext, map, startTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});

        // 进入 或者退出 聚光灯模式
        setDiscardSpotlightShapeEventFlag(true);
    }

    /**
     * 聚光灯开关的影响聚光灯样式切换。在一些次要因素下，有可能收到多个效果的重复事件，应避免该问题，忽略收到其他副作用所引起的第一次重复的聚光灯模式切换指令。
     *
     * @param isOpenSpotlight
     */
    private synchronized void setDiscardSpotlightShapeEventFlag(boolean isOpenSpotlight) {
        // Clears any pending reset first, so a second toggle inside the window restarts the full
        // 500 ms instead of letting the earlier timer end it early.
        mDiscardSpotlightShapeEventHandler.removeCallbacksAndMessages(null);
        //聚光灯模式下，才生效
        if (isOpenSpotlight) {
            mIsDiscardSpotlightShapeEvent = true;
            // The reset runs on the main looper after 500 ms. If another call removes it before
            // then, the flag stays true until the newer post runs.
            mDiscardSpotlightShapeEventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsDiscardSpotlightShapeEvent = false;
                }
            }, 500);
        } else {// 退出聚光灯必有效
            // The false branch needs no timer. It sets the flag off at once, and the pending reset
            // has already been removed above.
            mIsDiscardSpotlightShapeEvent = false;

        }
    }

    /**
     * Adds the tool id and name to the base map. No timing is passed, unlike eventSubjectToolOnTab
     * below.
     */
    public void eventDisableToolSelect(int toolId, String toolName) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("tool_id", toolId);
        map.put("tool_name", toolName);
        CollectionManager.addFlag(EnumEvent.EVENT_DISABLE_TOOL_SELECT, mContext, map,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventSubjectToolOnTab(int toolId, String toolName, long startTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("tool_id", toolId);
        map.put("tool_name", toolName);
        CollectionManager.addFlag(EnumEvent.EVENT_SUBJECT_TOOL_ONTAB, mContext, map, startTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * isZoom true picks the zoom event and false the zoom-out event. No extra parameters are added
     * to the base map.
     */
    public void eventZoomOutOrIn(boolean isZoom) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isZoom ? EnumEvent.EVENT_ZOOM_AFTERE_PLAY : EnumEvent.EVENT_ZOOM_OUT_AFTERE_PLAY, mContext, map,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventGotoVideoQuick(boolean isPlayQuick, int operateFrom) {
        Map<String, Object> map = getPptNameDirectionMap();
        int from;
        // operate_from uses three values here. A MINE operation gives 0. Any other source gives 2
        // in the after-play case and 1 otherwise, so a remote quick-transfer after play reads 2.
        if (operateFrom == BaseCommand.OperateType.MINE.getValue()) {
            from = 0;
        } else {
            if (isPlayQuick) {
                from = 2;
            } else {
                from = 1;
            }
        }
        map.put("operate_from", from);

        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_GOTO_VIDEO_QUICK_TRANSFER_AFTERE_PLAY : EnumEvent.EVENT_GOTO_VIDEO_QUICK_TRANSFER,
                mContext, map,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventRecordVideo(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_RECORD_VIDEO_AFTERE_PLAY : EnumEvent.EVENT_RECORD_VIDEO,
                mContext, map,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventVideoFromPhone(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_SELECT_VIDEO_FROM_PHONE_AFTERE_PLAY : EnumEvent.EVENT_SELECT_VIDEO_FROM_PHONE,
                mContext, map,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventExitVideoSelect(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_EXIT_VIDEO_SELECT_AFTERE_PLAY : EnumEvent.EVENT_EXIT_VIDEO_SELECT,
                mContext, map, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventCancelExitVideoQuick(boolean isPlayQuick, long startTime, long endTime) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_CANCEL_EXIT_VIDEO_QUICK_TRANSFER_AFTERE_PLAY : EnumEvent.EVENT_CANCEL_EXIT_VIDEO_QUICK_TRANSFER,
                mContext, getPptNameDirectionMap(), startTime, endTime,
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * Every eventQv* method below follows the same pattern: it picks the AFTER_PLAY event when
     * isPlayQuick is true and takes its data types from getQuickVideoCommonDataType.
     */
    public void eventQvStartRecord(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_START_RECORD_AFTER_PLAY : EnumEvent.EVENT_QV_START_RECORD,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvCompleteRecord(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_COMPLETE_RECORD_AFTER_PLAY : EnumEvent.EVENT_QV_COMPLETE_RECORD,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvCancelRecord(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_CANCEL_RECORD_AFTER_PLAY : EnumEvent.EVENT_QV_CANCEL_RECORD,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvAutoCompleteRecord(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_AUTO_COMPLETE_RECORD_AFTER_PLAY : EnumEvent.EVENT_QV_AUTO_COMPLETE_RECORD,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvRecordVideoUpload(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_RECORD_VIDEO_UPLOAD_AFTER_PLAY : EnumEvent.EVENT_QV_RECORD_VIDEO_UPLOAD,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvGalleryVideoUpload(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_GALLERY_VIDEO_UPLOAD_AFTER_PLAY : EnumEvent.EVENT_QV_GALLERY_VIDEO_UPLOAD,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvUploadPause(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_UPLOAD_PAUSE_AFTER_PLAY : EnumEvent.EVENT_QV_UPLOAD_PAUSE,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvBreakPointResume(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_BREAKPOINT_RESUME_AFTER_PLAY : EnumEvent.EVENT_QV_BREAKPOINT_RESUME,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvVideoPlay(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_VIDEO_PLAY_AFTER_PLAY : EnumEvent.EVENT_QV_VIDEO_PLAY,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvVideoSeek(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_VIDEO_SEEK_AFTER_PLAY : EnumEvent.EVENT_QV_VIDEO_SEEK,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvLockScreen(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_LOCK_SCREEN_AFTER_PLAY : EnumEvent.EVENT_QV_LOCK_SCREEN,
                mContext, map, getQuickVideoCommonDataType());
    }

    public void eventQvEnsureClosePcPlay(boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_QV_ENSURE_CLOSE_PC_PLAY_AFTER_PLAY : EnumEvent.EVENT_QV_ENSURE_CLOSE_PC_PLAY,
                mContext, map, getQuickVideoCommonDataType());
    }

    /**
     * Builds a new array on each call with the same five types that the other playback methods
     * write inline.
     */
    private DataType[] getQuickVideoCommonDataType() {
        return new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK};
    }

    public void eventGotoImageQuick(boolean isPlayQuick, int operateFrom) {
        EnumEvent event;
        // Unlike the video events, this one starts from getPptInfoStateDirectionMap, not
        // getPptNameDirectionMap.
        Map<String, Object> map = getPptInfoStateDirectionMap();
        if (isPlayQuick) {
            event = EnumEvent.EVENT_GOTO_IMAGE_QUICK_TRANSFER_AFTERE_PLAY;

        } else {
            event = EnumEvent.EVENT_GOTO_IMAGE_QUICK_TRANSFER;
        }
        // The return value is ignored, so this call matters only for what it does to map, which
        // must happen before operate_from is added and the map is sent.
        getCoursewareInfoMap(map);
        int from = operateFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : 1;
        map.put("operate_from", from);
        CollectionManager.addFlag(event, mContext, map, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventCancelImageQuick(boolean isPlayQuick, long startTime, long endTime) {
        Map<String, Object> map = getPptInfoStateDirectionMap();
        // The duration is in whole seconds, truncated by long division. For example, startTime
        // 10,000 and endTime 12,500 give 2,500 / 1000 = 2. If endTime is earlier than startTime
        // the value comes out negative, because nothing clamps it here.
        map.put("duration", (endTime - startTime) / 1000);
        getCoursewareInfoMap(map);
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_CANCEL_IMAGE_QUICK_TRANSFER_AFTERE_PLAY : EnumEvent.EVENT_CANCEL_IMAGE_QUICK_TRANSFER,
                mContext, map, startTime, endTime, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * The preview events from here to eventPortraitNormalPreview use getPptNameMap, not the
     * direction map, and add no parameters of their own.
     */
    public void eventLandScapePreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_LANDSCAPE_PREVIEW_AFTER_PLAY : EnumEvent.EVENT_LANDSCAPE_PREVIEW,
                mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventPortraitPreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_PORTRAIT_PREVIEW_AFTERE_PLAY : EnumEvent.EVENT_PORTRAIT_PREVIEW,
                mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventPortraitZoomPreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_PORTRAIT_ZOOM_PREVIEW_AFTERE_PLAY : EnumEvent.EVENT_PORTRAIT_ZOOM_PREVIEW,
                mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventPortraitFlipPreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_PORTRAIT_FLIP_PREVIEW_AFTERE_PLAY : EnumEvent.EVENT_PORTRAIT_FLIP_PREVIEW,
                mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventPortraitNormalPreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_PORTRAIT_NORMAL_PREVEIW_AFTERE_PLAY : EnumEvent.EVENT_PORTRAIT_NORMAL_PREVEIW,
                mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventPreviousPage(int operateFrom, boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        // The caller's operateFrom is stored under operate_gesture, as in eventNextPage.
        // eventGotoPage stores the same argument under operate_from.
        map.put("operate_gesture", operateFrom);
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_PREVIOUS_PAGE_AFTERE_PLAY : EnumEvent.EVENT_PREVIOUS_PAGE,
                mContext, map, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * operateFrom is stored as given, without the MINE-to-0/1 mapping that the magnifier and
     * spotlight methods apply.
     */
    public void eventGotoPage(int operateFrom, boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_GOTO_PAGE_AFTERE_PLAY : EnumEvent.EVENT_GOTO_PAGE,
                mContext, map, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    public void eventNextPage(int operateFrom, boolean isPlayQuick) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("operate_gesture", operateFrom);
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_NEXT_PAGE_AFTERE_PLAY : EnumEvent.EVENT_NEXT_PAGE,
                mContext, map, new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER, DataType.TYPE_NETWORK});
    }

    /**
     * isExpand chooses expand or retract, and isPlayQuick chooses the after-play variant, giving
     * four possible events.
     */
    public void eventRemark(boolean isExpand, boolean isPlayQuick) {
        EnumEvent event;
        if (isExpand) {
            event = isPlayQuick ? EnumEvent.EVENT_EXPAND_REMARK_AFTERE_PLAY : EnumEvent.EVENT_EXPAND_REMARK;
        } else {
            event = isPlayQuick ? EnumEvent.EVENT_RETRACT_REMARK_AFTERE_PLAY : EnumEvent.EVENT_RETRACT_REMARK;
        }
        // This method and the two landscape zoom and flip methods below pass four data types,
        // without TYPE_NETWORK.
        CollectionManager.addFlag(event, mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    public void eventLandscapeZoomPreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_LANDSCAPE_ZOOM_PREVIEW_AFTERE_PLAY : EnumEvent.EVENT_LANDSCAPE_ZOOM_PREVIEW,
                mContext, getPptNameMap(),
                new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    public void eventLandscapeFlipPreview(boolean isPlayQuick) {
        CollectionManager.addFlag(isPlayQuick ? EnumEvent.EVENT_LANDSCAPE_FLIP_PREVIEW_AFTERE_PLAY : EnumEvent.EVENT_LANDSCAPE_FLIP_PREVIEW,
                mContext, getPptNameMap(), new DataType[]{DataType.TPYE_DEVICE, DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    /**
     * 关闭缩略图
     */
    public void eventDismissThumb() {
        // 结束时间取开始后400ms
        final long currentTime = System.currentTimeMillis();

        // No context is passed. The end time is the start time plus a fixed 400 ms, so every
        // record spans exactly 400 ms.
        CollectionManager.addFlag(EnumEvent.EVENT_PACKUP_THUMBNAILLIST, null, currentTime, currentTime + 400);
    }


    public void eventToolBox(boolean isOpen) {
        // When the ignore handler says to skip, neither the open nor the close is recorded, and
        // mOpenTooBoxTime keeps its old value.
        if (!sIgnoreEventHandlerWhenPlay.isIgnoreEvent()) {
            if (isOpen) {
                // Uses elapsedRealtime rather than wall-clock time, so changes to the system clock
                // do not affect the measured duration.
                mOpenTooBoxTime = SystemClock.elapsedRealtime();
                CollectionManager.addFlag(EnumEvent.EVENT_OPEN_TOOLBOX);//开启工具箱
            } else {
                // Seconds since the last recorded open, truncated. For example, 7,900 ms gives 7.
                // If no open has been recorded, mOpenTooBoxTime is 0 and the value counts from
                // device boot.
                int operateTime = (int) ((SystemClock.elapsedRealtime() - mOpenTooBoxTime) / 1000);
                // Clamps a negative result to 0 so the report never carries a negative duration.
                operateTime = operateTime < 0 ? 0 : operateTime;
                Map<String, Object> map = newMap();
                map.put("operate_duration", operateTime);
                CollectionManager.addFlag(EnumEvent.EVENT_CLOSE_TOOLBOX, map);//关闭工具箱
            }
        }
    }

    /**
     * 快传录视频-编辑页-重新录制按钮点击事件
     */
    public void eventVideoQuickRetake() {
        CollectionManager.addFlag(EnumEvent.EVENT_QV_RECORDVIDEO_RETAKE);//重新录制
    }

    /**
     * 快传录视频-重新录制-重新录制二次确认
     *
     * @param operate 确认重新录制 或者 放弃重新录制 "0"--选择放弃 "1"--选择重新录制
     */
    public void evenVideoQuickRetakeConfirm(String operate) {
        // operate is passed through as the caller's string with no check. Its documented values
        // are listed above.
        Map<String, Object> map = newMap();
        map.put("operate", operate);
        CollectionManager.addFlag(EnumEvent.EVENT_QV_RECORDVIDEO_RETAKE_CONFIRM, map);//重新录制二次确认
    }

    /**
     * 快传录视频-编辑页-视频预览页，点击播放按钮&点击暂停按钮
     *
     * @param operatePlay "0"--播放  “1”--暂停
     * @param videoPath
     */
    public void eventVideoQuickTakePre(int operatePlay, String videoPath) {
        // The file name, extension and size all come from videoPath. The same five entries repeat
        // in the other quick-video methods below.
        Map<String, Object> map = newMap();
        map.put("operate", operatePlay);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videoPath));
        map.put("res_type", FileUtils.getFileExtension(videoPath));
        map.put("res_size", FileUtils.getFileSize(videoPath));

        CollectionManager.addFlag(EnumEvent.EVENT_QV_RECORDVIDEO_PREVIEW_PALYORSTOP_VIDEO, map);//播放或者暂停视频
    }

    /**
     * 快传录视频-编辑页-视频预览页，对进度条做快进&快退操作
     *
     * @param operate "0"--快退   ”1“--快进
     * @param videiPath
     */
    public void eventVideoQuickTakePreProgress(int operate, String videiPath) {
        Map<String, Object> map = newMap();
        map.put("operate", operate);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videiPath));
        map.put("res_type", FileUtils.getFileExtension(videiPath));
        map.put("res_size", FileUtils.getFileSize(videiPath));

        CollectionManager.addFlag(EnumEvent.EVENT_QV_RECORDVIDEO_PREVIEW_OPERATE_PROGRESSBAR, map);//视频预览页，对进度条做快进&快退操作
    }

    /**
     * 快传录视频-上传-对录制或手机上的视频做横转操作
     *
     * @param isFromTake true--录制的视频  false--手机上的视频
     * @param videoPath
     */
    public void eventVideoQuickRotate(boolean isFromTake, String videoPath) {
        Map<String, Object> map = newMap();
        // operate_from is fixed at 1 for this event, whatever the caller.
        map.put("operate_from", 1);
        // Reads the global orientation flag at call time: 0 when landscape, 1 otherwise.
        map.put("screen_state", ConstantUtils.isLand ? 0 : 1);
        map.put("video_from", isFromTake ? 0 : 1);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videoPath));
        map.put("res_type", FileUtils.getFileExtension(videoPath));
        map.put("res_size", FileUtils.getFileSize(videoPath));

        CollectionManager.addFlag(EnumEvent.EVENT_QV_RECORDVIDEO_UPLAOD_VIDEO_ROTATE90, map);//对录制或手机上的视频做横转操作
    }

    /**
     * 快传录视频-从手机获取-离开手机视频列表
     *
     * @param operateTime
     */
    public void eventVideoQuickListExit(long operateTime) {
        // operateTime is a System.currentTimeMillis() value taken when the list was opened. For
        // example, 125,000 ms later this gives 125 seconds, and a negative result is clamped to 0
        // on the next line.
        int operateDuration = (int) ((System.currentTimeMillis() - operateTime) / 1000);//手机视频列表时长
        operateDuration = operateDuration < 0 ? 0 : operateDuration;
        Map<String, Object> map = newMap();
        map.put("operate_duration", operateDuration);
        CollectionManager.addFlag(EnumEvent.EVENT_QV_GETFROMPHONE_EXIT_VIDEOLIST, map);//从手机视频列表页面退出
    }

    /**
     * 快传-正在操作快传视频
     *
     * @param videoPath
     * @param isOperateFromPc 区别是来自pc( true) ,还是手机(false)
     */
    public void eventVideoQuickEnterOperate(String videoPath, boolean isOperateFromPc) {
        Map<String, Object> map = newMap();
        map.put("operate_from", isOperateFromPc ? 0 : 1);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videoPath));
        map.put("res_type", FileUtils.getFileExtension(videoPath));
        map.put("res_size", FileUtils.getFileSize(videoPath));

        CollectionManager.addFlag(EnumEvent.EVENT_QV_PLAYVIDEO, map);

        // Resets the volume baseline on each entry into a video, so the first volume report for it
        // is compared against 50.
        mPreVideoVolume = 50;
    }

    /**
     * 快传-退出快传视频
     *
     * @param operateTime
     */
    public void eventVideoQuickOperateExit(long operateTime, String videoPath) {
        Map<String, Object> map = newMap();
        // Same seconds calculation as the list-exit event: wall-clock difference divided by 1000,
        // cast to int, and clamped at 0.
        int operateDuration = (int) ((System.currentTimeMillis() - operateTime) / 1000);
        operateDuration = operateDuration < 0 ? 0 : operateDuration;
        map.put("operate_duration", operateDuration);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videoPath));
        map.put("res_type", FileUtils.getFileExtension(videoPath));
        map.put("res_size", FileUtils.getFileSize(videoPath));

        CollectionManager.addFlag(EnumEvent.EVENT_QV_EXIT_PLAYINGVIDOE, map);
    }

    /**
     * 快传-退出二次确认
     *
     * @param operate "0"--操作错误 “1”--已浏览即可
     * @param videoPath
     */
    public void eventVideoQuickOperateExitConfirm(String operate, String videoPath) {
        Map<String, Object> map = newMap();
        map.put("operate", operate);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videoPath));
        map.put("res_type", FileUtils.getFileExtension(videoPath));
        map.put("res_size", FileUtils.getFileSize(videoPath));

        CollectionManager.addFlag(EnumEvent.EVENT_QV_EXIT_PLAYINGVIDOE_CONFIRM, map);
    }

    /**
     * 快传-操作音量
     *
     * @param operateFrom "0"--来自手机 “1”--来自pc
     * @param volume      最新的音量跟进
     * @param videoPath
     */
    public void eventVideoQuickOperateVoice(final int operateFrom, final int volume, final String videoPath) {
        // Debounce: any volume report still pending is cancelled, so during a quick run of changes
        // only the last one is recorded, one second after it.
        mVideoVoiceHandler.removeCallbacksAndMessages(null);
        mVideoVoiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built inside the delayed runnable, so the map reflects the final volume of the
                // run, not each step.
                Map<String, Object> map = newMap();
                map.put("operate_from", operateFrom);
                map.put("volume", volume);
                // 0 means the volume rose above the last reported value, and 1 covers a fall or no
                // change. For example, with a baseline of 50, volume 70 gives 0 and then 40 gives
                // 1.
                map.put("operate", mPreVideoVolume < volume ? 0 : 1);
                map.put("res_id", "");
                map.put("res_name", FileUtils.getFileName(videoPath));
                map.put("res_type", FileUtils.getFileExtension(videoPath));
                map.put("res_size", FileUtils.getFileSize(videoPath));

                CollectionManager.addFlag(EnumEvent.EVENT_QV_PLAYVIDEO_VOLUME, map);
                // Updated only when the report actually runs, so a cancelled report does not move
                // the baseline.
                mPreVideoVolume = volume;
            }
        }, 1000);
    }

    /**
     * 快传-旋转全屏
     *
     * @param isFull      true--全屏  false--有虚拟键盘模式
     * @param operateFrom "0"--来自手机 “1”--来自pc
     * @param lockState   点击锁定按钮（0表示上锁 1表示解锁）
     * @param videoPath
     */
    public void eventVideoQuickScreen(boolean isFull, int operateFrom, int lockState, String videoPath) {
        Map<String, Object> map = newMap();
        map.put("operate_from", operateFrom);
        map.put("lock_state", lockState);
        map.put("res_id", "");
        map.put("res_name", FileUtils.getFileName(videoPath));
        map.put("res_type", FileUtils.getFileExtension(videoPath));
        map.put("res_size", FileUtils.getFileSize(videoPath));

        // isFull picks the full-screen or exit-full-screen event. lock_state and operate_from are
        // sent as given.
        CollectionManager.addFlag(isFull ? EnumEvent.EVENT_QV_PLAYVIDEO_FULLSCREEN : EnumEvent.EVENT_QV_PLAYVIDEO_EXIT_FULLSCREEN, map);//快传-旋转全屏
    }

    /**
     * 点击进入模拟鼠标。来自pc指令和来自手机操作，都会有进入模拟鼠标的动作
     */
    public void eventWirelessMouseEnter(int operateFrom) {
        Map<String, Object> map = newMap();
        // Calls from the phone (MINE) and commands from the PC share this event and differ only in
        // operate_from: 0 or 1.
        int from = operateFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : 1;
        map.put("operate_from", from);

        CollectionManager.addFlag(EnumEvent.EVENT_MOUSE_ENTER, map);//进入模拟鼠标
    }

    /**
     * 模拟鼠标页面，点击退出按钮或点击设备返回键，有退出模拟鼠标的动作
     *
     * @param enterTime
     */
    public void eventWirelessMouseExit(long enterTime) {
        // enterTime is a wall-clock millisecond value. The duration is reported in whole seconds,
        // clamped at 0.
        int operateTime = (int) ((System.currentTimeMillis() - enterTime) / 1000);//模拟鼠标时长
        operateTime = operateTime < 0 ? 0 : operateTime;
        Map<String, Object> map = newMap();
        map.put("wireless_mouse_duration", operateTime);

        CollectionManager.addFlag(EnumEvent.EVENT_MOUSE_EXIT, map);//退出模拟鼠标
    }

    /**
     * 模拟鼠标按键震动开关
     *
     * @param isOpen
     */
    public void eventWirelessMouseVibrate(boolean isOpen) {
        Map<String, Object> map = newMap();
        // This event codes true as 0 and false as 1.
        map.put("operate", isOpen ? 0 : 1);

        CollectionManager.addFlag(EnumEvent.EVENT_AIRMOUSE_BUTTON_SHOCK_SWITCH, map);//按键震动开关
    }

    /**
     * 模拟鼠标点击
     *
     * @param operate
     */
    public void eventWirelessMouseTouch(int operate, long enterTime, long exitTime) {
        Map<String, Object> map = newMap();
        map.put("operate", operate);

        // The caller's enterTime and exitTime go straight to addFlag as the event's time span.
        CollectionManager.addFlag(EnumEvent.EVENT_AIRMOUSE_FREEDOM_SLIDE_REGION_OPERATE, map, enterTime, exitTime);//自由滑动操作区点击
    }

    /**
     * 翻页器预览，点击上下左右按钮
     *
     * @param ori 0--左 1--右 2--上 3--下
     */
    public void eventWirelessMouseBtn(int ori) {
        // Stays null for any ori outside 0 to 3, and in that case nothing is recorded.
        EnumEvent event = null;
        switch (ori) {
            case 0:
                event = EnumEvent.EVENT_AIRMOUSE_BUUTON_LEFT;
                break;
            case 1:
                event = EnumEvent.EVENT_AIRMOUSE_BUTTON_RIGHT;
                break;
            case 2:
                event = EnumEvent.EVENT_AIRMOUSE_BUTTON_UP;
                break;
            case 3:
                event = EnumEvent.EVENT_AIRMOUSE_BUTTON_DONW;
                break;
        }
        if (event != null) {
            CollectionManager.addFlag(event);
        }
    }

    /**
     * 电子放大镜-离开/进入手机放大镜摄像头
     *
     * @param operate    "0"--操作/显示   "1"--离开/隐藏"
     * @param lightState "0"--开启   “1”--关闭
     * @param operateFrom
     */
    public void eventMagniferOperate(int operate, int lightState, int operateFrom) {
        Map<String, Object> map = newMap();
        map.put("operate", operate);
        map.put("light_state", lightState);
        map.put("operate_from", operateFrom);

        CollectionManager.addFlag(EnumEvent.EVENT_MAGNIFIER_USER, map);
    }

    /**
     * 开关闪光灯的指令会被主动连续发送。 如果状态没变化，就忽略该操作。
     *
     * @param operate
     * @param operateFrom
     */
    public void eventMagniferLightOpera(int operate, int operateFrom) {
        // Duplicate check: the first call, where the field is null, always records. Later calls
        // record only when operate differs from the last recorded value, so repeated identical
        // commands produce one record.
        if (mMagnifyingGlassLightState == null || mMagnifyingGlassLightState != operate) {
            Map<String, Object> map = newMap();
            // Reverses the incoming value: operate 1 is reported as light_state 0, and any other
            // value as 1.
            map.put("light_state", operate == 1 ? 0 : 1);//传入的状态值与上报的定义相反
            map.put("operate_from", operateFrom);

            CollectionManager.addFlag(EnumEvent.EVENT_MAGNIFIER_SWITCH_LIGHT, map);
            // Saved only after a report, so ignored duplicates leave the remembered state as it
            // was.
            mMagnifyingGlassLightState = operate;
        }
    }

    /**
     * 开关聚光灯的指令会被主动连续发送。 如果状态没变化，就忽略该操作。
     *
     * @param operate
     * @param operateFrom
     */
    public void eventSpotlightShapeOpera(int operate, int operateFrom) {
        //聚光灯开关后的短时间内，忽略来源为0的样式切换
        if (mIsDiscardSpotlightShapeEvent && operateFrom == 0) {
            // Returns before the duplicate check, so a dropped event neither records nor updates
            // mPreSpotlightShapeState. An operateFrom other than 0 is never dropped by the window.
            return;
        }

        // Same duplicate rule as the magnifier light: the first shape always records, and after
        // that only changes record.
        if (mPreSpotlightShapeState == null || mPreSpotlightShapeState != operate) {
            Map<String, Object> map = newMap();
            map.put("shape_state", operate);
            map.put("operate_from", operateFrom);

            CollectionManager.addFlag(EnumEvent.EVENT_SPOTLIGHT_SWITCH_SHAPE, map);
            mPreSpotlightShapeState = operate;
        }
    }

    /**
     * @param operate
     * @param shapeState
     * @param lightState "0"--开启   “1”--关闭
     * @param operateFrom
     */
    public void eventSpotlightUse(int operate, int shapeState, int lightState, int operateFrom) {
        // Unlike eventSpotlightShapeOpera and eventSpotlightLightOpera below, this records every
        // call with no duplicate check.
        Map<String, Object> map = newMap();
        map.put("operate", operate);
        map.put("shape_state", shapeState);
        map.put("light_state", lightState);
        map.put("operate_from", operateFrom);

        CollectionManager.addFlag(EnumEvent.EVENT_SPOTLIGHT_USE, map);
    }

    /**
     * 聚光灯开关灯
     *
     * @param operate
     * @param operateFrom
     */
    public void eventSpotlightLightOpera(int operate, int operateFrom) {
        // No duplicate check here: each call records one event, even when the light state repeats.
        Map<String, Object> map = newMap();
        map.put("light_state", operate);
        map.put("operate_from", operateFrom);

        CollectionManager.addFlag(EnumEvent.EVENT_SPOTLIGHT_SWITCH_LIGHT, map);
    }

    /*
工具栏切换
 */
    public void eventToolBarSwitch(String operate) {
        // Checks the ignore handler on GeneralDataHelper during a connection, not this class's
        // play handler. A skipped call does not update mToolBarTab.
        if (GeneralDataHelper.sIgnoreEventHandlerWhenConnect.isIgnoreEvent()) {
            return;
        }
        // Null or empty tabs are never reported, and a tab equal to the last reported one is
        // skipped. Switching A to B to A reports all three, while A then A reports once.
        if (!TextUtils.isEmpty(operate) && !operate.equals(mToolBarTab)) {
            Map<String, Object> map = newMap();
            map.put("operate", operate);

            CollectionManager.addFlag(EnumEvent.EVENT_BOTTOMBAR_SWITCH, map);

            mToolBarTab = operate;
        }
    }

    /**
     * 监听工具箱播放按钮
     *
     * @param toolBoxBoxView
     */
    public void hookPlayButtonClick(ToolBarBoxView toolBoxBoxView) {
        if (null != toolBoxBoxView) {
            try {
                // Looks up btn_right inside the given toolbox view. If it is absent, nothing is
                // hooked.
                View butPlay = toolBoxBoxView.findViewById(R.id.btn_right);
                if (null != butPlay) {
                    // Sets the button's only OnTouchListener, so any touch listener already set on
                    // it is replaced.
                    butPlay.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Updates the shared play-ignore flag on every touch event, before the
                            // click is handled, so the toolbox events that follow the play action
                            // can be skipped.
                            sIgnoreEventHandlerWhenPlay.updateIgnoreEventFlag();
                            // Returning false leaves the touch unconsumed, so the button's own
                            // click handling still runs.
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception during lookup or hooking is printed and swallowed, so the button
                // is simply left unhooked.
                e.printStackTrace();
            }
        }
    }
}
