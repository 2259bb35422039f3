package com.nd.pptshell.recordlesson.encoder.callback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import com.nd.pptshell.recordlesson.encoder.BaseEncoder;

/**
 * Callback delivering events from a {@link BaseEncoder}.
 */
public interface Callback {

    /**
     * Called when an input buffer becomes available.
     *
     * @param encoder that issued the event
     * @param index   index of the available input buffer
     */
    void onInputBufferAvailable(@NonNull BaseEncoder encoder, int index);

    /**
     * Called when an output buffer becomes available.
     *
     * @param encoder that issued the event
     * @param index   index of the available output buffer
     * @param info    describing the available output buffer
     */
    void onOutputBufferAvailable(@NonNull BaseEncoder encoder, int index, @NonNull MediaCodec.BufferInfo info);

    /**
     * Called when the encoder encounters an error.
     *
     * @param encoder that issued the error
     * @param e       illustrating the error
     */
    void onError(@NonNull BaseEncoder encoder, @NonNull Exception e);

    /**
     * Called when the output format has changed.
     *
     * @param encoder that issued the event
     * @param format  describing the new format
     */
    void onOutputFormatChanged(@NonNull BaseEncoder encoder, @NonNull MediaFormat format);
}
