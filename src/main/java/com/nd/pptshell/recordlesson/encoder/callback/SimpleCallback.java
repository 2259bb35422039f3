/*
 * Implements every Callback method as a no-op, so a caller can subclass it and override only the
 * encoder events it needs.
 */
package com.nd.pptshell.recordlesson.encoder.callback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import com.nd.pptshell.recordlesson.encoder.BaseEncoder;
import com.nd.sdp.imapp.fix.Hack;

/**
 * An implementation of {@link Callback} with empty methods.
 */
public class SimpleCallback implements Callback {
    public SimpleCallback() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInputBufferAvailable(@NonNull BaseEncoder encoder, int index) {
        // empty
    }

    @Override
    public void onOutputBufferAvailable(@NonNull BaseEncoder encoder, int index,
                                        @NonNull MediaCodec.BufferInfo info) {
        // empty
    }

    /**
     * A subclass that does not override this method loses encoder errors silently.
     */
    @Override
    public void onError(@NonNull BaseEncoder encoder, @NonNull Exception e) {
        // empty
    }

    @Override
    public void onOutputFormatChanged(@NonNull BaseEncoder encoder, @NonNull MediaFormat format) {
        // empty
    }
}
