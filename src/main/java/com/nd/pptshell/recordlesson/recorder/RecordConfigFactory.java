package com.nd.pptshell.recordlesson.recorder;

import android.content.Context;
import android.graphics.Point;

import com.nd.pptshell.recordlesson.Constant;

/**
 * The recording settings for a picture quality (Constant.QUALITY_*) and orientation; the
 * microphone is always recorded.
 */
public class RecordConfigFactory {

    private static final int FRAME_RATE = 25;

    public static RecordConfig create(Context context, boolean isLandscape, String quality) {
        Point size;
        int bitRate;
        if (Constant.QUALITY_STANDARD.equals(quality)) {
            size = Constant.QUALITY_STANDARD_SIZE;
            bitRate = 1000 * 1000;
        } else if (Constant.QUALITY_HIGH.equals(quality)) {
            size = Constant.QUALITY_HIGH_SIZE;
            bitRate = 2500 * 1000;
        } else {
            size = Constant.QUALITY_SUPER_SIZE;
            bitRate = 5000 * 1000;
        }
        // The sizes are portrait (width < height); landscape swaps them.
        int width = isLandscape ? size.y : size.x;
        int height = isLandscape ? size.x : size.y;
        return new RecordConfig(width, height, bitRate, FRAME_RATE, true);
    }
}
