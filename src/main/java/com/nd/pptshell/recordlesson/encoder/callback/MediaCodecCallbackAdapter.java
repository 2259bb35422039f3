package com.nd.pptshell.recordlesson.encoder.callback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import com.nd.pptshell.recordlesson.encoder.BaseEncoder;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Adapts a {@link android.media.MediaCodec.Callback} from the platform to our simplified
 * {@link Callback} and injects a reference to the {@link BaseEncoder}.
 */
public class MediaCodecCallbackAdapter extends MediaCodec.Callback {

    /**
     * These fields are public and can be reassigned after construction. The encoder passed here is
     * what listeners receive in place of the raw MediaCodec.
     */
    public BaseEncoder mBaseEncoder;
    /**
     * Nothing checks this for null, so a null callback throws on the first codec event.
     */
    public Callback mCallback;

    /**
     * Constructor.
     *
     * @param encoder encoder using the callback
     * @param cb      callback to delegate to
     */
    public MediaCodecCallbackAdapter(BaseEncoder encoder, Callback cb) {
        mBaseEncoder = encoder;
        mCallback = cb;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        mCallback.onInputBufferAvailable(mBaseEncoder, index);
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                        @NonNull MediaCodec.BufferInfo info) {
        mCallback.onOutputBufferAvailable(mBaseEncoder, index, info);
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
        // CodecException is passed on typed only as Exception.
        mCallback.onError(mBaseEncoder, e);
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
        mCallback.onOutputFormatChanged(mBaseEncoder, format);
    }
}
