/*
 * Reports OCR camera, editing and upload actions as collection events. Timed methods take a begin
 * time from the caller, compute the end time themselves in seconds, and pass both with
 * getCommonDataType() from BaseDataHelper to CollectionManager.addFlag; untimed ones use the same
 * overload without times. eventEnterOCR picks an OCREntrance from the context's type and the
 * connection state and sends its numeric value as event_from.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.util.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class OcrDataHelper extends BaseDataHelper {
    public OcrDataHelper(Context context) {
        super(context);
    }

    /**
     * 拍照事件
     *
     * @param beginTime 事件开始时间
     */
    public void eventOcrTakePhoto(int cameraOrientation, int flashMode, int referenceLineMode, long beginTime) {
        Map<String, Object> map = new HashMap<>();
        // 拍摄图片时，相机的角度
        map.put("camera_orientation", cameraOrientation);
        //闪光灯模式
        map.put("flash_mode", flashMode);
        //参考线模式
        map.put("reference_line_mode", referenceLineMode);
        // Seconds since the epoch, truncated: 125999 ms becomes 125, so beginTime must also be in
        // seconds for the span to be consistent.
        long endTime = System.currentTimeMillis() / 1000L;
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_TAKE_PHOTO, mContext, map, beginTime, endTime, getCommonDataType());
    }

    public void eventOcrReferenceLineModeChange(int cameraOrientation, int flashMode, int referenceLineMode) {
        // Sends the full camera state, not just the changed mode, so each event shows all three
        // settings together.
        Map<String, Object> map = new HashMap<>();
        // 拍摄图片时，相机的角度
        map.put("camera_orientation", cameraOrientation);
        //闪光灯模式
        map.put("flash_mode", flashMode);
        //参考线模式
        map.put("reference_line_mode", referenceLineMode);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_REFERENCE_LINE_MODE_CHANGE, mContext, map, getCommonDataType());
    }

    public void eventOcrFlashModeChange(int cameraOrientation, int flashMode, int referenceLineMode) {
        Map<String, Object> map = new HashMap<>();
        // 拍摄图片时，相机的角度
        map.put("camera_orientation", cameraOrientation);
        //闪光灯模式
        map.put("flash_mode", flashMode);
        //参考线模式
        map.put("reference_line_mode", referenceLineMode);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_FLASH_MODE_CHANGE, mContext, map, getCommonDataType());
    }

    public void eventOcrPickFromGallery() {
        // Passes null instead of a map, so this event has no parameters of its own.
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_PICK_FROM_GALLERY, mContext, null, getCommonDataType());
    }

    public void eventOcrRotateImage(float rotationAngle) {
        Map<String, Object> map = new HashMap<>();
        //旋转角度
        map.put("rotation_angle", rotationAngle);
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_ROTATE_IMAGE, mContext, map, getCommonDataType());
    }

    public void eventOcrScrawlImage(float scrawlPercent, long beginTime) {
        Map<String, Object> map = new HashMap<>();
        //涂抹百分比
        map.put("scrawl_percent", scrawlPercent);
        long endTime = System.currentTimeMillis() / 1000L;
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_SCRAWL_IMAGE, mContext, map,beginTime,endTime, getCommonDataType());
    }


    public void eventOcrRecognizeImage(int opMode, String opToast, long beginTime) {
        Map<String, Object> map = new HashMap<>();
        //业务操作
        map.put("op_mode", opMode);
        //操作结果
        map.put("op_toast", opToast);
        long endTime = System.currentTimeMillis() / 1000L;
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_RECOGNISE_IMAGE, mContext, map, beginTime, endTime, getCommonDataType());
    }

    public void eventOcrEditText(long beginTime) {
        // The map stays empty; only the time span and the common data types are sent.
        Map<String, Object> map = new HashMap<>();
        long endTime = System.currentTimeMillis() / 1000L;
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_EDIT_TEXT, mContext, map, beginTime, endTime, getCommonDataType());
    }

    public void eventOcrInsertTextToPPT(int opMode, String opToast, long beginTime) {
        Map<String, Object> map = new HashMap<>();
        //业务操作
        map.put("op_mode", opMode);
        //操作结果
        map.put("op_toast", opToast);
        long endTime = System.currentTimeMillis() / 1000L;
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_INSERT_TEXT_TO_PPT, mContext, map, beginTime, endTime, getCommonDataType());
    }

    public void eventOcrUploadTextToNetDisk(int opMode, String opToast, long beginTime) {
        Map<String, Object> map = new HashMap<>();
        //业务操作
        map.put("op_mode", opMode);
        //操作结果
        map.put("op_toast", opToast);
        long endTime = System.currentTimeMillis() / 1000L;
        CollectionManager.addFlag(EnumEvent.EVENT_OCR_UPLOAD_TEXT_TO_NET_DISK, mContext, map, beginTime, endTime, getCommonDataType());
    }

    public enum OCREntrance {
        /**
         * value is the integer reported as event_from: 0 home, 1 mine, 2 main screen while a PPT
         * plays, 3 main screen when connected but not playing.
         */
        HOME(0), MINE(1), MAIN_PLAY(2), MAIN_UN_PLAY(3);

        public Object value;

        OCREntrance(Object value) {
            this.value = value;
        }
    }

    public void eventEnterOCR(Context activity) {
        if (activity != null) {
            // The checks run in sequence without else, so a later match would override an earlier
            // one; a context of none of these types leaves entrance null.
            OCREntrance entrance = null;
            if (activity instanceof HomeActivity) {
                entrance = OCREntrance.HOME;
            }
            if (activity instanceof MineActivity) {
                entrance = OCREntrance.MINE;
            }
            if (activity instanceof MainNewActivity) {
                // On the main screen an entrance is chosen only while connected; otherwise nothing
                // is reported.
                if (GlobalParams.isConnected()) {
                    if (ConstantUtils.PPT_PLAY_STATUS) {
                        entrance = OCREntrance.MAIN_PLAY;
                    } else {
                        entrance = OCREntrance.MAIN_UN_PLAY;
                    }
                }
            }
            // A null entrance means no event; unlike the other methods here, this one uses
            // newMap() and the short addFlag overload without context or data types.
            if (entrance != null) {
                Map<String, Object> map = newMap();
                map.put("event_from", entrance.value);
                CollectionManager.addFlag(EnumEvent.EVENT_OCR_ENTER, map);
            }
        }

    }

}
