/*
 * Decodes a raw H.264 stream with a MediaCodec onto a SurfaceView it creates, and tells a listener
 * on one background thread when playback becomes ready or closes. Init builds the view and
 * registers the listener, StartPlaying stores size and frame rate and fires the ready callback,
 * OnPlayingData feeds each chunk to the decoder, and StopPlaying fires the closed callback and
 * releases the codec. The decoder is built when the surface reports a change, or when a chunk
 * arrives and no codec exists. After a decode error a rebuild is scheduled at most once per two
 * seconds, and while a keyframe is requested chunks are dropped until one carries SPS, PPS and IDR
 * units.
 */
package com.nd.adhoc.core.api.screencast;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nd.screen.log.Log4jLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 屏幕投影接收器
 */
public class ScreenPlayer implements SurfaceHolder.Callback {
    private static final String TAG = "AdhocScreenPlayerSink";

    /**
     * Delay in milliseconds before each scheduled codec rebuild runs on the view's thread.
     */
    private static final int TIME_OUT = 1000;

    private MediaCodec mMediaCodec;
    private MediaCodec.BufferInfo mBufferInfo;
    private ByteBuffer mInputBuffer;

    private SurfaceView mView;
    private SurfaceHolder mSurfaceHolder;

    private int mWidth;
    private int mHeight;
    private int mFrameRate;

    /**
     * One thread runs every listener change and callback in submission order, so the listener set
     * in Init is in place before later ready or closed tasks run.
     */
    private ExecutorService mCallbackThread = Executors.newSingleThreadExecutor();

    /**
     * Set true after a ready callback and false after a closed one, both on the callback thread;
     * the rebuild path reads it to decide whether to keep retrying.
     */
    private boolean mPlaying = false;
    private ScreenPlayerCallback mCallback = null;

    /**
     * Guards the view while it is created and while it is handed to the listener.
     */
    private Object mViewMutex = new Object();

    /**
     * Time in milliseconds of the last scheduled rebuild, used to throttle rebuilds.
     */
    private long mLastReinitCodec = 0;

    private long mLastLogVideoData = 0;
    private long mLastLogRenderVideoData = 0;

    /**
     * True while a rebuild is pending; OnVideoData drops every chunk until initMediaConfig
     * succeeds or reinitMediaCodec finds playback stopped.
     */
    private AtomicBoolean mReInitingCodec = new AtomicBoolean(false);
    /**
     * While true, chunks are discarded until isIFrame accepts one, so decoding restarts on a
     * keyframe with its parameter sets.
     */
    private AtomicBoolean mRequestIFrame = new AtomicBoolean(false);

    /**
     * Parameter sets caught from chunks seen while no codec exists; initMediaConfig passes them as
     * csd-0 and csd-1.
     */
    private byte[] sps;
    private byte[] pps;

    /**
     * 初始化屏幕投影接收器
     *
     * @param callback 屏幕投影接收器初始化回调
     * @param parent   容器上下文
     * @return 是否初始化成功
     */
    public synchronized boolean Init(ScreenPlayerCallback callback, Context parent) {
        synchronized (mViewMutex) {
            createSurfaceView(parent);
            setCallback(callback);
            // If playback was already running, the listener gets a closed then a ready callback
            // carrying the newly created view.
            reCallBackReadyIfPlaying();
        }

        // Clears any pending rebuild so incoming data is decoded again.
        mReInitingCodec.set(false);
        return true;
    }

    /**
     * 启动播放
     *
     * @param width     视频输出时的宽度
     * @param height    视频输出时的高度
     * @param frameRate 视频帧率
     */
    public synchronized void StartPlaying(int width, int height, int frameRate) {
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        mRequestIFrame.set(true);

        Log4jLogger.getLogger().info("before StartPlaying");
        // The ready task reads the size and frame rate on the callback thread, after they were
        // assigned above.
        callBackReady();
        Log4jLogger.getLogger().info("after StartPlaying");
    }

    /**
     * 接收到视频数据
     *
     * @param data 视频数据的H264裸码流数据
     */
    public synchronized void OnPlayingData(byte[] data) {
        OnVideoData(data);
    }

    /**
     * 结束屏幕投影接收
     */
    public synchronized void StopPlaying() {
        // The closed callback is only queued, so it may run after the codec below is released.
        callbackClosed();
        if (mMediaCodec != null) {
            try {
                // Errors are ignored so the field is still cleared; the next chunk then finds no
                // codec and builds a new one.
                mMediaCodec.stop();
                mMediaCodec.release();
            } catch (Exception e) {
            }
            mMediaCodec = null;
        }
    }

    private void createSurfaceView(Context parent) {
        mView = new SurfaceView(parent);
        mSurfaceHolder = mView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    private void setCallback(final ScreenPlayerCallback callback) {
        mCallbackThread.submit(new Runnable() {
            @Override
            public void run() {
                mCallback = callback;
            }
        });
    }

    private void callbackClosed() {
        mCallbackThread.submit(new Runnable() {
            @Override
            public void run() {
                // OnPlayerClosed fires only if a ready callback preceded it; mPlaying ends false
                // either way.
                if (mCallback != null && mPlaying) {
                    mCallback.OnPlayerClosed();
                }
                mPlaying = false;
            }
        });
    }

    private void callBackReady() {
        mCallbackThread.submit(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    synchronized (mViewMutex) {
                        mCallback.OnPlayerReady(mWidth, mHeight, mFrameRate, mView);
                    }
                }
                // Playback counts as started even when no listener is set.
                mPlaying = true;
            }
        });
    }

    private void reCallBackReadyIfPlaying() {
        mCallbackThread.submit(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null && mPlaying) {
                    mCallback.OnPlayerClosed();
                    synchronized (mViewMutex) {
                        mCallback.OnPlayerReady(mWidth, mHeight, mFrameRate, mView);
                    }
                    mPlaying = true;
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Each surface change rebuilds the decoder on the current surface, which also requests a
        // new keyframe.
        initMediaConfig();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private void OnVideoData(byte[] data) {
        Log4jLogger.getLogger().info("before OnVideoData data.length:{}", data.length);
        try {
            if (!mReInitingCodec.get()) {
                if (mRequestIFrame.get()) {
                    if (!isIFrame(data)) {
                        return;
                    }
                    mRequestIFrame.set(false);
                }
                decodeVideoData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Rebuilds are throttled: an error at 5000 ms after one handled at 4000 ms is only
            // 1000 ms later, so it just prints and drops the chunk.
            if (System.currentTimeMillis() - mLastReinitCodec > 2000) {
                mReInitingCodec.set(true);
                mLastReinitCodec = System.currentTimeMillis();
                reinitMediaCodec();
            }
        }
    }

    /**
     * When not playing, the flag is cleared and the next chunk decodes directly; otherwise a
     * keyframe is requested and initMediaConfig is tried on the view's thread after TIME_OUT,
     * retrying every TIME_OUT while it fails and playback lasts.
     */
    private void reinitMediaCodec() {
        if (!mPlaying) {
            mReInitingCodec.set(false);
        } else {
            synchronized (mViewMutex) {
                mRequestIFrame.set(true);

                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaying) {
                            if (!initMediaConfig()) {
                                reinitMediaCodec();
                            }
                        }
                    }
                }, TIME_OUT);
            }
        }
    }

    /**
     * Walks the chunk's start codes and returns true only if it holds SPS (type 7), PPS (type 8)
     * and IDR (type 5) units; for example 00 00 00 01 67 … 00 00 00 01 68 … 00 00 01 65 yields 7,
     * 8 and 5, so it returns true.
     */
    private boolean isIFrame(byte[] data) {
        if (data.length < 4) {
            return false;
        }

        int index = 0;
        boolean hasiframe = false;
        boolean hassps = false;
        boolean haspps = false;

        boolean hasNext = true;
        int loopCount = 0;
        // loopCount is shared with the inner search, capping total steps at twice the chunk
        // length.
        while (hasNext && data.length > (index + 3) && loopCount < data.length * 2) {
            loopCount++;
            byte a = data[index + 0];
            byte b = data[index + 1];
            byte c = data[index + 2];
            byte d = data[index + 3];

            int nalutype = 0;
            // With a three-byte start code the type is in the fourth byte; with a four-byte one it
            // is in the fifth, when present.
            if (a == 0 && b == 0 && c == 1) {
                nalutype = d & 0x1F;
            } else if (a == 0 && b == 0 && c == 0 && d == 1) {
                if (data.length > (index + 4)) {
                    byte e = data[index + 4];
                    nalutype = e & 0x1F;
                }
            }

            if (nalutype == 5) {
                hasiframe = true;
            } else if (nalutype == 7) {
                hassps = true;
            } else if (nalutype == 8) {
                haspps = true;
            }

            //move index to next
            //set hasNext
            int revindex = index;
            hasNext = false;
            // The search for the next start code begins three bytes on, so the current one is not
            // matched again.
            revindex += 3;
            while (data.length > (revindex + 3) && loopCount < data.length * 2) {
                loopCount++;
                byte x0 = data[revindex + 0];
                byte x1 = data[revindex + 1];
                byte x2 = data[revindex + 2];
                byte x3 = data[revindex + 3];

                if (x0 == 0 && x1 == 0 && x2 == 1) {
                    hasNext = true;
                    break;
                }

                if (x0 == 0 && x1 == 0 && x2 == 0 && x3 == 1) {
                    hasNext = true;
                    break;
                }

                revindex++;
            }

            // When no further start code exists, hasNext stays false and the outer loop ends.
            if (hasNext) {
                index = revindex;
            }
        }

        return hassps && hasiframe && haspps;
    }

    /**
     * Shares this object's monitor with the public methods; the old codec is released without
     * stop, a new decoder is configured on the holder's surface, and only on success is a keyframe
     * requested and the rebuild flag cleared.
     */
    private synchronized boolean initMediaConfig() {
        boolean success = true;
        Log4jLogger.i(TAG, "initMediaConfig");
        final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);

        if (sps != null) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        }
        if (pps != null) {
            format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        }

        final String mime = format.getString(MediaFormat.KEY_MIME);
        try {
            if (mMediaCodec != null) {
                Log4jLogger.getLogger().info("before mediacodec release");
                try {
                    mMediaCodec.release();
                } catch (Exception e) {
                }
                Log4jLogger.getLogger().info("after mediacodec release");
            }

            mMediaCodec = MediaCodec.createDecoderByType(mime);
            Log4jLogger.i(TAG, "mediacodec with surfaceholder = " + mSurfaceHolder);
            mMediaCodec.configure(format, mSurfaceHolder.getSurface(), null, 0);
            mMediaCodec.start();
        } catch (Exception e) {
            // On failure mBufferInfo and the flags are left as they were and false is returned.
            success = false;
            return success;
        }
        mBufferInfo = new MediaCodec.BufferInfo();
        Log4jLogger.w(TAG, "recreate media codec success");

        mRequestIFrame.set(true);
        mReInitingCodec.set(false);

        return success;
    }

    private void setSps(byte[] spsByte) {
        sps = spsByte;
    }

    private void setPps(byte[] ppsByte) {
        pps = ppsByte;
    }

    private void decodeVideoData(byte[] data) {
        if (mMediaCodec == null) {
            // With no codec the chunk is not decoded, only checked for a parameter set before the
            // codec is built.
            if (isSps(data)) {
                setSps(data);
            }
            if (isPps(data)) {
                setPps(data);
            }
            initMediaConfig();
            return;
        } else if (data == null || data.length == 0) {
            return;
        }

        // Waits up to 1000 microseconds for a free input buffer.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
        if (System.currentTimeMillis() - mLastLogRenderVideoData > 3 * 1000) {
            mLastLogRenderVideoData = System.currentTimeMillis();
        }

        if (inputBufferIndex >= 0) {
            // API 21 and later fetch a single buffer by index; older releases index the buffer
            // array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mInputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
            } else {
                mInputBuffer = mMediaCodec.getInputBuffers()[inputBufferIndex];
            }

            ((Buffer) mInputBuffer).clear();
            mInputBuffer.put(data, 0, data.length);
            // Each chunk is queued with presentation time 0 and no flags.
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
        } else {
            // The frame is dropped, but pending output is still drained below.
        }

        // All ready output buffers are drained, the first after waiting up to 1000
        // microseconds.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 1000);
        // Status codes reach dequeAndRenderOutputBuffer too; it skips them and renders only real
        // buffer indices.
        while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            dequeAndRenderOutputBuffer(outputBufferIndex);
            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
        }
    }

    private boolean dequeAndRenderOutputBuffer(int outputIndex) {
        boolean rendered = false;

        switch (outputIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                // Passing true renders the decoded frame to the surface as the buffer is released.
                mMediaCodec.releaseOutputBuffer(outputIndex, true);
                rendered = true;
                break;
        }

        return rendered;
    }

    private boolean isSps(byte[] data) {
        // Only byte 4 is read, so a parameter set is recognised only after a four-byte start code
        // at the chunk's head.
        return null != data && data.length > 4 && (data[4] & 0x1F) == 0x07;
    }

    private boolean isPps(byte[] data) {
        return null != data && data.length > 4 && (data[4] & 0x1F) == 0x08;
    }

    /**
     * Callbacks arrive on the player's single callback thread, never on the caller's thread.
     */
    public interface ScreenPlayerCallback {
        public void OnPlayerReady(int width, int height, int frameRate, SurfaceView view);

        public void OnPlayerClosed();
    }
}
