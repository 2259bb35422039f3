/*
 * Shared base for MediaCodec encoders that run in asynchronous mode and report through a Callback
 * on a caller-chosen Looper. The constructor wraps the callback in a CallbackDelegate and builds a
 * Handler on the looper. prepare creates the codec from the subclass's MediaFormat, attaches a
 * MediaCodecCallbackAdapter and configures the codec for encoding. getOutputBuffer and
 * releaseOutputBuffer let callback receivers read output buffers and hand them back.
 */
package com.nd.pptshell.recordlesson.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nd.pptshell.recordlesson.encoder.callback.Callback;
import com.nd.pptshell.recordlesson.encoder.callback.CallbackDelegate;
import com.nd.pptshell.recordlesson.encoder.callback.MediaCodecCallbackAdapter;

import java.nio.ByteBuffer;

public abstract class BaseEncoder implements IEncoder {

    /**
     * These fields are volatile because both the caller's thread and callback code on the handler
     * thread read them.
     */
    protected volatile Callback mCallback;
    protected volatile MediaCodec mMediaCodec;
    protected Handler mCallbackInvokeHandler;

    protected abstract MediaFormat createMediaFormat();

    public BaseEncoder(Callback callback, Looper looper) {
        mCallback = new CallbackDelegate(callback);
        mCallbackInvokeHandler = new Handler(looper);
    }

    @Override
    public synchronized void prepare() throws EncodeException {
        try {
            //初始化 MediaCodec
            MediaFormat mediaFormat = createMediaFormat();
            mMediaCodec = MediaCodec.createEncoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            final MediaCodec.Callback callback = new MediaCodecCallbackAdapter(this, mCallback);
            // On M and later the callback is set before configure, which asynchronous mode
            // requires; before M the call is posted to the handler's thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getMediaCodec().setCallback(callback, mCallbackInvokeHandler);
            } else {
                mCallbackInvokeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getMediaCodec().setCallback(callback);
                    }
                });
            }
            getMediaCodec().configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            throw new EncodeException(e);
        }
    }

    protected MediaCodec getMediaCodec() {
        return mMediaCodec;
    }

    /**
     * Both methods lock on the encoder, so they cannot run during release. After release they
     * return null or do nothing.
     */
    public synchronized ByteBuffer getOutputBuffer(int index) {
        return getMediaCodec() == null ? null : getMediaCodec().getOutputBuffer(index);
    }

    public synchronized void releaseOutputBuffer(int index) {
        if (getMediaCodec() != null) {
            getMediaCodec().releaseOutputBuffer(index, false);
        }
    }
}
