/*
 * Reports taps and gestures on the local PPT playback and QR-scan screens as collection events.
 * Each public method takes a map from the inherited newMap(), adds nothing to it, and passes it
 * with one fixed EnumEvent constant to CollectionManager.addFlag. The class keeps no fields of its
 * own, so the methods can be called in any order and any number of times.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;

import java.util.Map;

public class LocalPlayPptDataHelper extends BaseDataHelper {
    /**
     * The context only goes to BaseDataHelper; no method here reads it directly.
     */
    public LocalPlayPptDataHelper(Context context) {
        super(context);
    }

    /**
     * 单指点击放映一页PPT按钮
     */
    public void eventClickSingleSlide() {
        // No keys are put into this map, so the event carries only what newMap() and
        // CollectionManager supply; every method below follows the same pattern.
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_PPT_CLICK_SINGLE_SLIDE, map);
    }

    /**
     * 双指缩放放映一页PPT按钮
     */
    public void eventScaleSlide() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_PPT_SCALE_SLIDE, map);
    }

    /**
     * 单指放映全部PPT按钮
     */
    public void eventClickPlayButton() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_PPT_CLICK_PLAY_BUTTON, map);
    }

    /**
     * 传送至电脑端PPT按钮
     */
    public void eventClickTransferPptToPlay() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_PPT_CLICK_TRANSFER_PPT_TO_PLAY, map);
    }

    /**
     * 扫描二维码按钮
     */
    public void eventScanQrCode() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_PPT_SCAN_QR_CODE, map);
    }

    /**
     * 手机本地播放按钮
     */
    public void eventClickLocalPlay() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_CLICK_LOCAL_PLAY, map);
    }

    /**
     * 二维码扫描页点击左上角取消按钮
     */
    public void eventClickCancelButton() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_CLICK_CANCEL_BUTTON, map);
    }

    /**
     * 本地播放PPT返回
     */
    public void eventBackPreview() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_CLICK_BACK_PREVIEW, map);
    }

    /**
     * 进入放映页面
     */
    public void eventEnterPreview() {
        Map<String, Object> map = newMap();
        CollectionManager.addFlag(EnumEvent.EVENT_LOCAL_PLAY_ENTER_PREVIEW, map);
    }

}
