/*
 * Video encoder whose frames arrive through an input Surface instead of byte buffers. prepare runs
 * the base setup, which configures the codec, and then creates the surface. A producer draws into
 * getInputSurface, while start, stop and release drive the codec.
 */
package com.nd.pptshell.recordlesson.encoder;

import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import com.nd.pptshell.recordlesson.encoder.callback.Callback;

import java.util.Objects;

public class VideoEncoder extends BaseEncoder {

    private final String TAG = VideoEncoder.class.getSimpleName();

    private Surface mSurface;
    private VideoConfig mConfig;

    public VideoEncoder(Callback callback, Looper looper, VideoConfig config) {
        super(callback, looper);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toMediaFormat();
    }

    @Override
    public synchronized void prepare() throws EncodeException {
        try {
            super.prepare();
            // createInputSurface is valid only after configure and before start, so it must follow
            // super.prepare.
            mSurface = getMediaCodec().createInputSurface();
        } catch (Exception e) {
            throw new EncodeException(e);
        }
    }

    @Override
    public synchronized boolean isPrepared() {
        return getMediaCodec() != null;
    }

    @Override
    public synchronized void start() {
        if (isPrepared()) {
            getMediaCodec().start();
        }
    }

    @Override
    public synchronized void stop() {
        if (isPrepared()) {
            getMediaCodec().stop();
        }
    }

    @Override
    public synchronized void release() {
        if (isPrepared()) {
            // Only the codec is released and cleared; mSurface keeps its last value.
            getMediaCodec().release();
            mMediaCodec = null;
        }
    }

    /**
     * Throws NullPointerException until prepare has created the surface.
     */
    public Surface getInputSurface() {
        return Objects.requireNonNull(mSurface, "Video encoder not prepare.");
    }
}
