/*
 * Reports media playback control events. Each method copies its arguments under fixed keys into a
 * new HashMap and sends one EnumEvent through CollectionManager.addFlag, together with the held
 * context and the base class's getCommonDataType() array, which adds the PC user and PC device
 * types to the user/device/network set. Every method records operate_from. Position and volume
 * each come in a gesture variant, which also records operate_gesture, and a variant without a
 * gesture.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 多媒体-数据打点助手类
 */
public class AudioControlDataHelper extends BaseDataHelper {
    
    public AudioControlDataHelper(Context mContext) {
        super(mContext);
    }

    /**
     * 控制多媒体
     */
    public void eventMcControlMedia(int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        // The caller's source code is stored as is; unlike the AI and brush helpers, nothing here
        // maps it to 0/1.
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MC_CONTROL_MEDIA, mContext, map, getCommonDataType());
    }

    /**
     * 改变多媒体播放状态
     */
    public void eventMcChangePlayStatus(int playStatus, int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        // play_status is passed through as the caller's int code, with no mapping applied.
        map.put("play_status", playStatus);
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MC_CHANGE_PLAY_STATUS, mContext, map, getCommonDataType());
    }

    /**
     * 手势调整音频/视频位置
     */
    public void eventMcAdjustPositionByGesture(int operateGesture, float operateRange, int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_gesture", operateGesture);
        // operate_range stays a float, so fractional values are reported without rounding.
        map.put("operate_range", operateRange);
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MC_ADJUST_POSITION_BY_GESTURE, mContext, map, getCommonDataType());
    }

    /**
     * 按键调整音频/视频位置
     */
    public void eventMcAdjustPosition(float operateRange, int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        // Same keys as the gesture variant, minus operate_gesture.
        map.put("operate_range", operateRange);
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MC_ADJUST_POSITION, mContext, map, getCommonDataType());
    }

    /**
     * 手势调整音频/视频音量
     */
    public void eventMcAdjustVolumeByGesture(int operateGesture, float operateRange, int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_gesture", operateGesture);
        map.put("operate_range", operateRange);
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MC_ADJUST_VOLUME_BY_GESTURE, mContext, map, getCommonDataType());
    }

    /**
     * 按键调整音频/视频音量
     */
    public void eventMcAdjustVolume(float operateRange, int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_range", operateRange);
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MC_ADJUST_VOLUME, mContext, map, getCommonDataType());
    }
}
