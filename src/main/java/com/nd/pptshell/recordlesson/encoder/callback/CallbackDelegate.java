/*
 * Forwards each of the four encoder events unchanged to one Callback fixed at construction, so a
 * subclass can override a single event and let the others pass through. When the wrapped callback
 * is null, every event is dropped without any error.
 */
package com.nd.pptshell.recordlesson.encoder.callback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import com.nd.pptshell.recordlesson.encoder.BaseEncoder;
import com.nd.sdp.imapp.fix.Hack;

/**
 * A {@link Callback} implementation simply delegating to another specified {@link Callback}.
 */
public class CallbackDelegate implements Callback {

    // Delegated callback
    private Callback mCallback;

    /**
     * Constructor.
     *
     * @param cb the {@link Callback} to delegate events to
     */
    public CallbackDelegate(Callback cb) {
        // A null callback is accepted here; each method below then checks for it and does nothing.
        mCallback = cb;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInputBufferAvailable(@NonNull BaseEncoder encoder, int index) {
        if (mCallback != null) {
            mCallback.onInputBufferAvailable(encoder, index);
        }
    }

    @Override
    public void onOutputBufferAvailable(@NonNull BaseEncoder encoder, int index,
                                        @NonNull MediaCodec.BufferInfo info) {
        if (mCallback != null) {
            mCallback.onOutputBufferAvailable(encoder, index, info);
        }
    }

    @Override
    public void onError(@NonNull BaseEncoder encoder, @NonNull Exception e) {
        if (mCallback != null) {
            // Errors are dropped too when no callback is wrapped, so nothing upstream learns that
            // the error went unhandled.
            mCallback.onError(encoder, e);
        }
    }

    @Override
    public void onOutputFormatChanged(@NonNull BaseEncoder encoder, @NonNull MediaFormat format) {
        if (mCallback != null) {
            mCallback.onOutputFormatChanged(encoder, format);
        }
    }
}
