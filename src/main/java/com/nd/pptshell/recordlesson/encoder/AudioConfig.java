/*
 * Immutable set of audio settings, built through its Builder and turned into an AAC MediaFormat
 * for the encoder. AudioEncoder also reads the sample rate and channel count to open the
 * microphone and to compute timestamps.
 */
package com.nd.pptshell.recordlesson.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class AudioConfig {

    private int sampleRate;
    private int channelCount;
    private int bitRate;

    /**
     * Copies the builder's values as they are; any field never set stays 0 and is passed on
     * unchecked.
     */
    private AudioConfig(Builder builder) {
        this.sampleRate = builder.sampleRate;
        this.channelCount = builder.channelCount;
        this.bitRate = builder.bitRate;
    }

    /**
     * The format is always AAC with the Main profile and the configured bit rate; the sample rate
     * and channel count go in as given.
     */
    public MediaFormat toMediaFormat(){
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                sampleRate, channelCount);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectMain);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return mediaFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitRate() {
        return bitRate;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder for chaining. build may be called more than once, and each
     * call gives a new AudioConfig.
     */
    public static final class Builder {
        private int sampleRate;
        private int channelCount;
        private int bitRate;

        private Builder() {
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }

        public Builder sampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder channelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }
    }
}
