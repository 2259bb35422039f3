/*
 * Collects the width, height, bit rate and frame rate through a Builder and turns them into the
 * MediaFormat that an AVC encoder is configured with. The Builder's setters return the builder, so
 * calls can chain. build copies the four values into the final fields, so later changes to the
 * builder don't reach a config that is already built.
 */
package com.nd.pptshell.recordlesson.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * H.264 encoder settings for the screen, fixed once built.
 */
public class VideoConfig {

    private static final int I_FRAME_INTERVAL = 1;

    private final int width;
    private final int height;
    private final int bitRate;
    private final int frameRate;

    private VideoConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        bitRate = builder.bitRate;
        frameRate = builder.frameRate;
    }

    /** Input comes from a Surface (the virtual display), one key frame a second. */
    public MediaFormat toMediaFormat() {
        // The width and height go into the format unchanged; no rounding or clamping is done on
        // them.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        return format;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Nothing is checked here. A setter that is never called leaves its value at 0, and
     * toMediaFormat puts that 0 into the format as it is.
     */
    public static final class Builder {
        private int width;
        private int height;
        private int bitRate;
        private int frameRate;

        private Builder() {
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public VideoConfig build() {
            return new VideoConfig(this);
        }
    }
}
