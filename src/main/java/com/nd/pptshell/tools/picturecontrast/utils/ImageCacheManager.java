/*
 * Static helpers that keep each view's zoom, rotation and move values in the shared
 * Variable.imageMatrixMap so they outlive the view. Each key is the view id followed by a fixed
 * suffix; for example, id "p3" stores its rotation under "p3rotate". Reads go through getData with
 * that full key.
 */
package com.nd.pptshell.tools.picturecontrast.utils;

import android.text.TextUtils;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.tools.picturecontrast.common.Variable;

public class ImageCacheManager {
    public static final String TAG = "ImageCacheManager";
    /**
     * Returned by getData when a key is absent or holds NaN, so a stored -1 reads back the same as
     * no data.
     */
    public static float NONE_VALUE = -1;

    public static void saveZoomData(String viewId, float zoomScale, float curZoomScale, float lastZoomScale) {
        // A null or empty id is ignored, so nothing is ever written under a bare suffix key.
        if (!TextUtils.isEmpty(viewId)) {
            Variable.imageMatrixMap.put(viewId + "zoom_scale", zoomScale);
            Variable.imageMatrixMap.put(viewId + "zoom_cur_scale", curZoomScale);
            Variable.imageMatrixMap.put(viewId + "zoom_last_scale", lastZoomScale);
        }
    }

    public static void saveRotateData(String viewId, int degrees) {
        if (!TextUtils.isEmpty(viewId)) {
            Log.i(TAG, "saveRotateData viewid: " + viewId + " degree: " + degrees);
            // Degrees are stored as float because the map holds Float values; 90 becomes 90.0f.
            Variable.imageMatrixMap.put(viewId + "rotate", (float) degrees);
        }
    }

    public static void saveMoveData(String viewId, float moveX, float moveY) {
        if (!TextUtils.isEmpty(viewId)) {
            Variable.imageMatrixMap.put(viewId + "move_scale_x", moveX);
            Variable.imageMatrixMap.put(viewId + "move_scale_y", moveY);
        }
    }

    public static float getData(String key) {
        Float value = Variable.imageMatrixMap.get(key);
        Log.i(TAG, "getData key: " + key + " value: " + value);
        if (value == null || Float.isNaN(value)) {
            return NONE_VALUE;
        }
        return value.floatValue();
    }

    /**
     * Removes only the move and zoom entries; the rotate entry for the same id is kept.
     */
    public static void clearMoveAndZoomCache(String viewId) {
        if (!TextUtils.isEmpty(viewId)) {
            Variable.imageMatrixMap.remove(viewId + "move_scale_x");
            Variable.imageMatrixMap.remove(viewId + "move_scale_y");
            Variable.imageMatrixMap.remove(viewId + "zoom_scale");
            Variable.imageMatrixMap.remove(viewId + "zoom_cur_scale");
            Variable.imageMatrixMap.remove(viewId + "zoom_last_scale");
        }
    }



    /**
     * Drops the stored state of every view, rotation included.
     */
    public static void clear() {
        Variable.imageMatrixMap.clear();
    }
}
