/*
 * Chooses a camera recording resolution. getCameraSupportedSize briefly opens the default camera,
 * reads its supported video sizes (falling back to preview sizes), releases the camera and hands
 * the list to matchSuitableSize. matchSuitableSize returns the size with the largest pixel count
 * not above 1280x720. Only the area is compared, so the aspect ratio plays no part in the choice.
 */
package com.nd.sdp.ppt.android.screenlive.util;

import android.hardware.Camera;
import android.hardware.Camera.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @filename VideoHelper
 * @description 视频处理帮助类
 */
public class VideoHelper {

    /**
     * 返回适配的分辨率
     *
     * @return Size
     */
    public static Size getCameraSupportedSize() {
        Camera mCamera = null;
        List<Size> videoSizes;
        try {
            // An open failure, such as the camera being in use, throws a RuntimeException that is
            // caught below, which releases the camera and returns null.
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            videoSizes = parameters.getSupportedVideoSizes();
            // 有的手机这个不支持，有的手机 视频的预览分辨率和录制的分辨率是一样的
            if (videoSizes == null) { // 不支持video size ，视频录制和预览用一样的
                videoSizes = parameters.getSupportedPreviewSizes();
            }


            // Released before matching so the camera is not held while the list is searched.
            if (mCamera != null) {
                mCamera.release();
            }
        } catch (RuntimeException e) {
            // open camera 可能抛出异常
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
            }
            return null;
        }

        return matchSuitableSize(videoSizes);
    }

    /**
     * 分辨率升序排序，找出不超过1280*720的最大分辨率
     *
     * @param videoSizes 需要便利的Size
     * @return
     */
    public static Size matchSuitableSize(List<Size> videoSizes) {

        int len = videoSizes.size();
        final int targetWidth = 1280;
        final int targetHeight = 720;
        int targetSize = targetWidth * targetHeight;
        int temp, sdkInt, matchSize, matchIndex;
        Size size;
        List<Integer> sizeList = new ArrayList<Integer>();
        // For example, sizes 1920x1080, 1280x720 and 640x480 give areas 2073600, 921600 and
        // 307200; the first exceeds the limit and 1280x720 is chosen.
        for (int i = 0; i < len; i++) {
            size = videoSizes.get(i);
            temp = size.width * size.height;
            if (temp <= targetSize) {
                sizeList.add(temp);
            }
        }
        // 排序
        Collections.sort(sizeList);
        // The last element after the ascending sort is the largest qualifying area; if no size
        // fits, the list is empty and get(-1) throws.
        matchIndex = sizeList.size() - 1;
        matchSize = sizeList.get(matchIndex);

        // Maps the area back to a Size. When several sizes share it, the last one in input order
        // wins; for example, 960x960 and 1280x720 both cover 921600 pixels.
        for (int i = 0; i < len; i++) {
            size = videoSizes.get(i);
            sdkInt = size.width * size.height;
            if (matchSize == sdkInt) {
                matchIndex = i;
            }
        }
        return videoSizes.get(matchIndex);
    }
}
