/*
 * Reports screen-recording events through CollectionManager.addFlag. Most methods have a PlayPpt
 * twin that sends the matching EVENT_LIVE_PLAYPPT_ constant with the same keys. Most methods start
 * from the base class's getPptNameMap and add video details: flash mode, name, size, length and
 * operation duration. They send these with the context and the list from getCommonDataType, while
 * the two play-linked-video methods start from getPptNameDirectionMap instead. The last two
 * methods use newMap and the two-argument addFlag: one turns a flash mode string into a code and
 * the other derives file name, extension and size from a path.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 动态录屏数据收集
 */

public class LiveDataHelper extends BaseDataHelper {

    public LiveDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void eventLiveInterFunc(boolean isPlay, int opFrom) {
        Map<String, Object> map = getPptNameMap();
        // The result is 0 when opFrom equals the MINE value, whatever isPlay is. Otherwise isPlay
        // picks 1 or 2, so a non-MINE opFrom with isPlay false gives 2.
        map.put("operate_from",
                opFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : isPlay ? 1 : 2);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_INTER_FUNC, mContext, map, getCommonDataType());
    }

    public void eventLiveExitFunc(float opDuration) {
        Map<String, Object> map = getPptNameMap();
        // opDuration is stored as the float given; this method neither computes nor converts it.
        map.put("op_duration", opDuration);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_EXIT_FUNC, mContext, map, getCommonDataType());
    }

    public void eventLiveBeginRecord(int flashModeIndex) {
        Map<String, Object> map = getPptNameMap();
        // Here flash_mode holds the caller's index int, while the finish, exit and cancel-sync
        // events store a string under the same key, so its type differs between events.
        map.put("flash_mode", flashModeIndex);
        //开始录制
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_BEGIN_RECORD, mContext,
                map, getCommonDataType());
    }

    /**
     * All video fields arrive already formatted as strings and are stored as given. The finish,
     * confirm-exit and cancel-sync methods send identical payloads and differ only in the event
     * constant.
     */
    public void eventLiveFinishRecord(String videoName, String videoSize, String videoTime, String flashMode,
                                      float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashMode);
        map.put("video_name", videoName);
        map.put("video_size", videoSize);
        map.put("video_time", videoTime);
        map.put("op_duration", opDuration);
        //停止录制
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_FINISH_RECORD, mContext,
                map, getCommonDataType());
    }

    public void eventLiveConfirmExitRecord(String videoName, String videoSize, String videoTime, String flashMode,
                                           float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashMode);
        map.put("video_name", videoName);
        map.put("video_size", videoSize);
        map.put("video_time", videoTime);
        map.put("op_duration", opDuration);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_EXIT_RECORD, mContext,
                map, getCommonDataType());
    }

    /**
     * Same keys and values as eventLiveFinishRecord; only the event differs.
     */
    public void eventLiveCancelScreenSyncForPc(String videoName, String videoSize, String videoTime, String flashMode,
                                               float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashMode);
        map.put("video_name", videoName);
        map.put("video_size", videoSize);
        map.put("video_time", videoTime);
        map.put("op_duration", opDuration);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_CANCAL_SCREEN_SYNC_FOR_PC, mContext,
                map, getCommonDataType());
    }

    public void eventLivePlayRecordedVideo() {
        Map<String, Object> map = getPptNameMap();
        //播放录制视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAY_RECORDED_VIDEO, mContext,
                map, getCommonDataType());
    }

    public void eventLiveChooseVideo(String title, long size, long duration) {
        Map<String, Object> map = getPptNameMap();
        map.put("video_name", title);
        // Unlike the finish events, size arrives as a raw byte count and is formatted here by
        // FileSizeUtil.getHumanFileSize, while duration is stored as the raw long.
        map.put("video_size", FileSizeUtil.getHumanFileSize(size));
        map.put("video_time", duration);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_CHOOSE_VIDEO, mContext,
                map, getCommonDataType());
    }

    public void eventLiveExitRecordedVideo() {
        Map<String, Object> map = getPptNameMap();
        //退出录制视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_EXIT_RECORDED_VIDEO, mContext,
                map, getCommonDataType());
    }

    public void eventLivePlayVideo() {
        // Starts from getPptNameDirectionMap rather than getPptNameMap, so this event gets the
        // direction map's entries as well; its twin eventLivePlayPptPlayVideo does the same.
        Map<String, Object> map = getPptNameDirectionMap();
        //播放关联视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_PLAY_VIDEO, mContext,
                map, getCommonDataType());
    }

    public void eventLivePlayPptInterFunc(boolean isPlay, int opFrom) {
        Map<String, Object> map = getPptNameMap();
        // Same 0, 1 or 2 rule as eventLiveInterFunc: MINE wins, then isPlay decides between 1 and
        // 2.
        map.put("operate_from",
                opFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : isPlay ? 1 : 2);
        //进入播放内指挥
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_INTER_FUNC, mContext,
                map, getCommonDataType());
    }

    public void eventLivePlayPptExitFunc(float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("op_duration", opDuration);
        //退出播放内指挥
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_EXIT_FUNC, mContext,
                map, getCommonDataType());

    }

    public void eventLivePlayPptBeginRecord(int flashModeIndex) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashModeIndex);
        //开始录制
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_BEGIN_RECORD, mContext,
                map, getCommonDataType());
    }

    /**
     * Mirrors eventLiveFinishRecord key for key; when one payload changes, the other must change
     * too for the two to stay comparable.
     */
    public void eventLivePlayPptFinishRecord(String videoName, String videoSize, String videoTime, String flashMode,
                                             float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashMode);
        map.put("video_name", videoName);
        map.put("video_size", videoSize);
        map.put("video_time", videoTime);
        map.put("op_duration", opDuration);
        //停止录制
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_FINISH_RECORD, mContext,
                map, getCommonDataType());

    }

    public void eventLivePlayPptConfirmExitRecord(String videoName, String videoSize, String videoTime, String flashMode,
                                                  float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashMode);
        map.put("video_name", videoName);
        map.put("video_size", videoSize);
        map.put("video_time", videoTime);
        map.put("op_duration", opDuration);
        //确认退出录屏
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_EXIT_RECORD, mContext,
                map, getCommonDataType());

    }

    public void eventLivePlayPptCancelScreenSyncForPc(String videoName, String videoSize, String videoTime, String flashMode,
                                                      float opDuration) {
        Map<String, Object> map = getPptNameMap();
        map.put("flash_mode", flashMode);
        map.put("video_name", videoName);
        map.put("video_size", videoSize);
        map.put("video_time", videoTime);
        map.put("op_duration", opDuration);
        //取消与PC同屏
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_CANCAL_SCREEN_SYNC_FOR_PC, mContext,
                map, getCommonDataType());

    }

    public void eventLivePlayPptPlayRecordedVideo() {
        Map<String, Object> map = getPptNameMap();
        //播放录制视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_PLAY_RECORDED_VIDEO, mContext,
                map, getCommonDataType());

    }

    public void eventLivePlayPptChooseVideo(String title, long size, long duration) {
        Map<String, Object> map = getPptNameMap();
        map.put("video_name", title);
        // Formats the size the same way as eventLiveChooseVideo, so both choose events report the
        // same size format.
        map.put("video_size", FileSizeUtil.getHumanFileSize(size));
        map.put("video_time", duration);
        //选择录制视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_CHOOSE_VIDEO, mContext,
                map, getCommonDataType());

    }

    public void eventLivePlayPptExitRecordedVideo() {
        Map<String, Object> map = getPptNameMap();
        //退出录制视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_EXIT_RECORDED_VIDEO, mContext, map, getCommonDataType());

    }

    public void eventLivePlayPptPlayVideo() {
        Map<String, Object> map = getPptNameDirectionMap();
        //播放内指挥播放关联视频
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PLAYPPT_PLAY_VIDEO, mContext, map, getCommonDataType());

    }

    /**
     * H5 录屏 - 暂停开始录制
     * param name ： flash_mode  auto 1 ， on/torch/red-eye 3 ， 其他 2
     */
    public void eventLivePauseRecord(String flashMode) {
        // Starts at 2 so any unmatched string, including null, ends as 2. Calling equals on the
        // literal means a null flashMode throws nothing. For example, torch gives 3 and off gives
        // 2.
        int flash = 2;
        if ("auto".equals(flashMode)) {
            flash = 1;
        } else if ("on".equals(flashMode) || "torch".equals(flashMode) || "red-eye".equals(flashMode)) {
            flash = 3;
        }
        Map<String, Object> map = newMap();
        map.put("flash_mode", flash);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_PAUSE_SHOOT, map);
    }

    /**
     * H5 录屏 - 查看录制视频上传服务器
     */
    public void eventLiveUpload(int progress, int duration, int state, String stateTip, String path) {
        // progress, duration and state are stored as given, with no range checks.
        Map<String, Object> map = newMap();
        map.put("transfer_progress", progress);
        map.put("operate_duration", duration);
        map.put("operate_state", state);
        map.put("operate_tip", stateTip);
        // res_id is always sent as an empty string.
        map.put("res_id", "");
        // Name, extension and size are all read from path through FileUtils, so the values reflect
        // whatever file is at that path when this method runs.
        map.put("res_name", FileUtils.getFileName(path));
        map.put("res_type", FileUtils.getFileExtension(path));
        map.put("res_size", FileUtils.getFileSize(path));
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_VIEW_RETENT_SHOOTING_UPLAOD, map);

    }

}
