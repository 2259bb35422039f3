package com.nd.pptshell.videoquick.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera preview helpers for video recording.
 */
public class CameraHelper {
    /**
     * The supported size closest in aspect ratio to width x height (within 0.1), and among those
     * the one closest in height; if none is that close in ratio, the one closest in height.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || height <= 0) {
            return null;
        }
        double targetRatio = (double) width / height;
        Camera.Size optimal = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.abs((double) size.width / size.height - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - height) < minDiff) {
                optimal = size;
                minDiff = Math.abs(size.height - height);
            }
        }
        if (optimal == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimal = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimal;
    }

    /**
     * Turns the preview to match the screen's rotation (mirrored for the front camera).
     */
    public static void setCameraDisplayOrientation(Activity activity, Camera.CameraInfo info, Camera camera) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
