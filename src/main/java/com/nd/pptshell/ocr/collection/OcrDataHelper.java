/*
 * Records how users move through the OCR screens for analytics. Each enter or start method stores
 * the current SystemClock.elapsedRealtime() in that screen's field. The matching exit, save or
 * complete method later reads the field, turns the gap into whole seconds, and sends it with any
 * extra values to CollectionManager under a fixed event. An enter call must come before its exit
 * on the same instance: the fields start at 0, so an exit without an enter reports seconds since
 * device boot.
 */
package com.nd.pptshell.ocr.collection;

import android.os.SystemClock;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class OcrDataHelper {
    
    /**
     * Millisecond stamps from elapsedRealtime, which keeps counting during deep sleep and ignores
     * wall-clock changes, so a duration stays valid if the user changes the system time.
     */
    private long mEnterGalleryTime;
    private long mEnterImageEditTime;
    private long mEnterImageRotateTime;
    private long mEnterImageScratchTime;
    private long mEnterTextHandleTime;
    private long mEnterTextEditTime;
    private long mStartRecogniseImageTime;
    
    /**
     * Shared parameter key for every duration value sent below.
     */
    protected final     String KEY_OPERATION_DURATION = "operate_duration";      // 操作时长

    /**
     * LinkedHashMap keeps parameters in insertion order, so for example rotate_angle always comes
     * before the duration in rotate events.
     */
    private Map<String, Object> newMap() {
        return new LinkedHashMap<>();
    }


    public void eventEnterGallery() {
        mEnterGalleryTime = SystemClock.elapsedRealtime();
    }

    public void eventExitGallery() {
        Map<String, Object> map = newMap();
        // Integer division truncates: entering at 10,500 ms and exiting at 13,400 ms gives 2,900 /
        // 1000 = 2 seconds, and any stay under one second reports 0.
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterGalleryTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_GALLERY, map);
    }

    public void eventPickImageFromGallery() {
        Map<String, Object> map = newMap();
        // Measured from the gallery entry stamp as well, so it reports how long the user browsed
        // before choosing an image.
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterGalleryTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_PICK_IMAGE_FROM_GALLERY, map);
    }

    public void eventEnterImageEdit() {
        mEnterImageEditTime = SystemClock.elapsedRealtime();
    }

    public void eventExitImageEdit() {
        Map<String, Object> map = newMap();
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterImageEditTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_IMAGE_EDIT, map);
    }

    public void eventEnterImageRotate() {
        mEnterImageRotateTime = SystemClock.elapsedRealtime();
        // Unlike gallery, image edit and text screens, rotate also sends a separate parameterless
        // enter event.
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_ENTER_IMAGE_ROTATE);
    }

    public void eventExitImageRotateByBack(float angle) {
        Map<String, Object> map = newMap();
        // All three rotate exits measure from the same entry stamp; only the event differs.
        long duration = (SystemClock.elapsedRealtime() - mEnterImageRotateTime) / 1000;
        map.put("rotate_angle", angle);
        map.put(KEY_OPERATION_DURATION, duration);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_IMAGE_ROTATE_BY_BACK, map);
    }

    public void eventExitImageRotateByClose(float angle) {
        Map<String, Object> map = newMap();
        long duration = (SystemClock.elapsedRealtime() - mEnterImageRotateTime) / 1000;
        map.put("rotate_angle", angle);
        map.put(KEY_OPERATION_DURATION, duration);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_IMAGE_ROTATE_BY_CLOSE, map);
    }

    public void eventSaveImageRotate(float angle) {
        Map<String, Object> map = newMap();
        long duration = (SystemClock.elapsedRealtime() - mEnterImageRotateTime) / 1000;
        map.put("rotate_angle", angle);
        map.put(KEY_OPERATION_DURATION, duration);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_SAVE_IMAGE_ROTATE, map);
    }

    public void eventEnterImageScratch() {
        mEnterImageScratchTime = SystemClock.elapsedRealtime();
        // Scratch, like rotate, logs its entry as an event in addition to stamping the time.
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_ENTER_IMAGE_SCRATCH);
    }

    public void eventExitImageScratchByBack() {
        Map<String, Object> map = newMap();
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterImageScratchTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_IMAGE_SCRATCH_BY_BACK, map);
    }

    public void eventExitImageScratchByClose() {
        Map<String, Object> map = newMap();
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterImageScratchTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_IMAGE_SCRATCH_BY_CLOSE, map);
    }

    public void eventEnterAdjustScratchBrushSize() {
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_ENTER_ADJUST_SCRATCH_BRUSH_SIZE);
    }

    /**
     * Sends both brush widths unchanged so the starting and chosen sizes can be compared; no
     * timing is involved.
     */
    public void eventAdjustScratchBrushSize(int initWidth, int editWidth) {
        Map<String, Object> map = newMap();
        map.put("initial_width", initWidth);
        map.put("edit_width", editWidth);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_ADJUST_SCRATCH_BRUSH_SIZE, map);
    }

    public void eventUnDoImageScratch() {
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_UN_DO_IMAGE_SCRATCH);
    }

    public void eventSaveImageScratch() {
        Map<String, Object> map = newMap();
        // Reuses the scratch entry stamp, so this reports the whole time spent in scratch mode up
        // to saving.
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterImageScratchTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_SAVE_IMAGE_SCRATCH, map);
    }

    public void eventEnterTextEdit() {
        mEnterTextEditTime = SystemClock.elapsedRealtime();
    }

    public void eventEditTextComplete(boolean isModify) {
        Map<String, Object> map = newMap();
        long duration = (SystemClock.elapsedRealtime() - mEnterTextEditTime) / 1000;
        // true is sent as 0 and false as 1; the operate and operate_state flags in this class use
        // the same encoding.
        map.put("is_modify", isModify ? 0 : 1);
        map.put(KEY_OPERATION_DURATION, duration);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EDIT_TEXT_COMPLETE, map);
    }

    public void eventDismissConnectPcDialog(boolean isCancel) {
        Map<String, Object> map = newMap();
        map.put("operate", isCancel ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_DISMISS_CONNECT_PC_DIALOG, map);
    }

    public void eventEnterTextHandle() {
        mEnterTextHandleTime = SystemClock.elapsedRealtime();
    }

    public void eventExitTextHandle() {
        Map<String, Object> map = newMap();
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mEnterTextHandleTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EXIT_TEXT_HANDLE, map);
    }

    public void eventDismissExitDialog(boolean isModify, boolean isExit) {
        Map<String, Object> map = newMap();
        map.put("is_modify", isModify ? 0 : 1);
        map.put("operate", isExit ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_DISMISS_EXIT_DIALOG, map);
    }
    
    public void eventRecogniseImageStart() {
        mStartRecogniseImageTime = SystemClock.elapsedRealtime();
    }

    public void eventRecogniseImageComplete(boolean isSuccess, String msg) {
        Map<String, Object> map = newMap();
        map.put("operate_state", isSuccess ? 0 : 1);
        // msg is stored as given; LinkedHashMap accepts a null value.
        map.put("operate_tip", msg);
        map.put(KEY_OPERATION_DURATION, (SystemClock.elapsedRealtime() - mStartRecogniseImageTime) / 1000);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_RECOGNISE_IMAGE_COMPLETE, map);
    }
}
