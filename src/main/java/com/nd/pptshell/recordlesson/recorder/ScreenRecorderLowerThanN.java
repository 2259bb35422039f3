/*
 * Records a virtual display, and optionally the microphone, into one output file. A video encoder
 * fed by the display's surface, and an optional audio encoder, each deliver callbacks on their own
 * HandlerThread and hand encoded buffers to a shared RecordMuxer guarded by mMuxerLock. Calls go
 * in order: prepare builds the muxer, threads and encoders; start attaches the encoder surface to
 * the display and starts encoding; pause and resume detach and reattach the surface and drop
 * output in between; stop and release then tear everything down. Timestamps are rebased so each
 * track starts at 0 and paused time is removed.
 */
package com.nd.pptshell.recordlesson.recorder;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.nd.pptshell.recordlesson.encoder.AudioConfig;
import com.nd.pptshell.recordlesson.encoder.AudioEncoder;
import com.nd.pptshell.recordlesson.encoder.BaseEncoder;
import com.nd.pptshell.recordlesson.encoder.EncodeException;
import com.nd.pptshell.recordlesson.encoder.VideoConfig;
import com.nd.pptshell.recordlesson.encoder.VideoEncoder;
import com.nd.pptshell.recordlesson.encoder.callback.SimpleCallback;
import com.nd.pptshell.recordlesson.utils.ExceptionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 录屏机器
 * 流程：初始化(init)->设置virtualDisplay的surface->录制(record)
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderLowerThanN extends BaseScreenRecorder {

    private final String AUDIO_ENCODE_THREAD_NAME = "record_lesson_audio_encode";

    private final String VIDEO_ENCODE_THREAD_NAME = "record_lesson_video_encode";

    private final String TAG = ScreenRecorderLowerThanN.class.getSimpleName();

    private AudioEncoder mAudioEncoder;

    private VideoEncoder mVideoEncoder;

    private RecordMuxer mMuxer;

    private HandlerThread mVideoEncodeThread;

    private HandlerThread mAudioEncodeThread;

    private Handler mVideoEncodeHandler;

    private Handler mAudioEncodeHandler;

    //视频第一帧的presentationTimeUs
    private AtomicLong mPreVideoPts = new AtomicLong(0L);

    //音频第一帧的presentationTimeUs
    private AtomicLong mPreAudioPts = new AtomicLong(0L);

    /**
     * Set by pause and cleared by resume; encoder output that arrives while this is set is
     * released without being written.
     */
    private AtomicBoolean mIsPause = new AtomicBoolean(false);

    /**
     * Set in start and cleared first in stop; while it is false, encoder callbacks ignore their
     * output.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    //暂停时的elapsedRealtimeNanos
    private AtomicLong mPauseNanoTime = new AtomicLong(0L);

    //暂停的总时长
    private AtomicLong mTotalPauseDurationTime = new AtomicLong(0L);

    /**
     * Serialises muxer access between the two encoder threads and the stop and release paths,
     * which also swap or null mMuxer.
     */
    private Object mMuxerLock = new Object();

    public ScreenRecorderLowerThanN(@NonNull Context context,
                                    @NonNull RecordConfig config,
                                    @NonNull VirtualDisplay virtualDisplay) {
        super(context, config, virtualDisplay);
    }

    private RecordMuxer getMuxer() {
        return mMuxer;
    }

    private VideoEncoder getVideoEncoder() {
        return mVideoEncoder;
    }

    private AudioEncoder getAudioEncoder() {
        return mAudioEncoder;
    }

    private void initMuxer() throws IOException {
        synchronized (mMuxerLock) {
            mMuxer = new RecordMuxer(mConfig.getOutputPath(), mConfig.isRecordMic());
        }
    }

    private void initVideoEncoder() {
        mVideoEncodeThread = new HandlerThread(VIDEO_ENCODE_THREAD_NAME);
        mVideoEncodeThread.start();
        // Passing this looper to the encoder below makes its callbacks run on the dedicated video
        // thread.
        mVideoEncodeHandler = new Handler(mVideoEncodeThread.getLooper());
        VideoConfig videoConfig = VideoConfig.newBuilder()
                .width(mConfig.getVideoWidth())
                .height(mConfig.getVideoHeight())
                .bitRate(mConfig.getBitRate())
                .frameRate(mConfig.getFrameRate()).build();
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onOutputBufferAvailable(@NonNull BaseEncoder encoder, int index, @NonNull MediaCodec.BufferInfo info) {
                if (mIsRunning.get()) {
                    try {
                        if (!mIsPause.get()) {
                            synchronized (mMuxerLock) {
                                // The muxer reports running only after startIfReady has succeeded,
                                // so buffers that arrive earlier are released unwritten.
                                if (getMuxer() != null && getMuxer().isRunning()) {
                                    ByteBuffer buffer = encoder.getOutputBuffer(index);
                                    // The rebase changes info in place before both the progress
                                    // report and the write. For example, a rebased 2,500,000 µs
                                    // reports onRecording(2500).
                                    resetVideoPts(info);
                                    if (mCallback != null) {
                                        mCallback.onRecording((long) (info.presentationTimeUs / 1000f));
                                    }

                                    getMuxer().writeVideoData(info, buffer);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The buffer is handed back to the codec whether or not it was written,
                    // including while paused or after a write error.
                    try {
                        encoder.releaseOutputBuffer(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, String.format("VideoEncoder.onOutputBufferAvailable.releaseOutputBufferError(index=%s,info=%s,error=%s)", String.valueOf(index), info.toString(), ExceptionUtils.getMsg(e)));

                    }
                }
            }

            @Override
            public void onError(@NonNull BaseEncoder encoder, @NonNull Exception e) {
                if (mCallback != null) {
                    mCallback.onError(e);
                }
            }

            @Override
            public void onOutputFormatChanged(@NonNull BaseEncoder encoder, @NonNull MediaFormat format) {
                // The format is recorded, then the muxer is started if ready, so whichever track's
                // format arrives last is the one that starts it.
                synchronized (mMuxerLock) {
                    if (getMuxer() != null) {
                        getMuxer().setVideoOutputFormat(format);
                        getMuxer().startIfReady();
                    }
                }
            }
        };
        mVideoEncoder = new VideoEncoder(callback, mVideoEncodeHandler.getLooper(), videoConfig);
    }

    private void initAudioEncoder() {
        mAudioEncodeThread = new HandlerThread(AUDIO_ENCODE_THREAD_NAME);
        mAudioEncodeThread.start();
        mAudioEncodeHandler = new Handler(mAudioEncodeThread.getLooper());
        // Audio settings are fixed at 44.1 kHz mono and 80 kbps, regardless of RecordConfig.
        AudioConfig config = AudioConfig.newBuilder()
                .sampleRate(44100)
                .channelCount(1)
                .bitRate(80000)
                .build();
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onOutputBufferAvailable(@NonNull BaseEncoder encoder, int index, @NonNull MediaCodec.BufferInfo info) {
                if (mIsRunning.get()) {
                    try {
                        if (!mIsPause.get()) {
                            synchronized (mMuxerLock) {
                                if (getMuxer() != null && getMuxer().isRunning()) {
                                    ByteBuffer buffer = encoder.getOutputBuffer(index);
                                    resetAudioPts(info);

                                    getMuxer().writeAudioData(info, buffer);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        encoder.releaseOutputBuffer(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, String.format("AudioEncoder.onOutputBufferAvailable.releaseOutputBufferError(index=%s,info=%s,error=%s)", String.valueOf(index), info.toString(), ExceptionUtils.getMsg(e)));
                    }
                }
            }

            @Override
            public void onError(@NonNull BaseEncoder encoder, @NonNull Exception e) {
                if (mCallback != null) {
                    mCallback.onError(e);
                }
            }

            @Override
            public void onOutputFormatChanged(@NonNull BaseEncoder encoder, @NonNull MediaFormat format) {
                synchronized (mMuxerLock) {
                    if (getMuxer() != null) {
                        getMuxer().setAudioOutputFormat(format);
                        getMuxer().startIfReady();
                    }
                }
            }
        };
        mAudioEncoder = new AudioEncoder(callback, mAudioEncodeHandler.getLooper(), config);
    }

    /**
     * The first written buffer's timestamp becomes the base and is set to 0; later buffers
     * subtract the base plus the total paused time. For example, a first buffer at 5,000,000 µs
     * becomes 0, and a later one at 8,000,000 µs after 1,000,000 µs of pause becomes 2,000,000. A
     * first timestamp of exactly 0 leaves the base at 0, so the next buffer is treated as the
     * first again.
     */
    private void resetAudioPts(MediaCodec.BufferInfo info) {
        if (mPreAudioPts.get() == 0) {
            mPreAudioPts.set(info.presentationTimeUs);
            info.presentationTimeUs = 0L;
        } else {
            // mTotalPauseDurationTime is kept in microseconds, the same unit as
            // presentationTimeUs.
            info.presentationTimeUs -= (mPreAudioPts.get() + mTotalPauseDurationTime.get());
        }
    }

    /**
     * Same rebasing as audio, but with its own base, so each track starts at 0 independently.
     */
    private void resetVideoPts(MediaCodec.BufferInfo info) {
        if (mPreVideoPts.get() == 0) {
            mPreVideoPts.set(info.presentationTimeUs);
            info.presentationTimeUs = 0L;
        } else {
            info.presentationTimeUs -= (mPreVideoPts.get() + mTotalPauseDurationTime.get());
        }
    }

    /**
     * Video is prepared before audio. If video preparation throws, audio is not prepared and the
     * exception reaches prepare's caller.
     */
    private void prepareEncoders() throws EncodeException {
        getVideoEncoder().prepare();
        if (getAudioEncoder() != null) {
            getAudioEncoder().prepare();
        }
    }

    /**
     * Each stop swallows its exception so a failing video encoder does not keep the audio encoder
     * from stopping.
     */
    private void stopEncoders() {
        try {
            getVideoEncoder().stop();
        } catch (Exception e) {
        }
        if (getAudioEncoder() != null) {
            try {
                getAudioEncoder().stop();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A field is nulled only when its release succeeds.
     */
    private void releaseEncoders() {
        try {
            getVideoEncoder().release();
            mVideoEncoder = null;
        } catch (Exception e) {
        }
        if (getAudioEncoder() != null) {
            try {
                getAudioEncoder().release();
                mAudioEncoder = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public synchronized void prepare() throws Exception {
        initMuxer();

        initVideoEncoder();

        if (mConfig.isRecordMic()) {
            initAudioEncoder();
        }

        prepareEncoders();
    }

    @Override
    public synchronized boolean isPrepared() {
        // This reduces to "mic off, or an audio encoder exists".
        boolean isAudioEncoderPrepared = !mConfig.isRecordMic() || (mConfig.isRecordMic() && getAudioEncoder() != null);
        return getVideoEncoder() != null && isAudioEncoderPrepared && getMuxer() != null;
    }

    @Override
    public synchronized void start() {
        if (isPrepared()) {
            // The surface is attached before the encoder starts so display frames go straight into
            // it.
            mVirtualDisplay.setSurface(mVideoEncoder.getInputSurface());
            getVideoEncoder().start();
            if (getAudioEncoder() != null) {
                getAudioEncoder().start();
            }

            mIsRunning.set(true);
            if (mCallback != null) {
                mCallback.onStart();
            }
        }
    }

    @Override
    public synchronized void pause() {
        if (isPrepared()) {
            // The pause moment is recorded in elapsedRealtime nanoseconds, and detaching the
            // surface stops the display from feeding frames to the encoder.
            mPauseNanoTime.set(SystemClock.elapsedRealtimeNanos());
            mIsPause.set(true);
            mVirtualDisplay.setSurface(null);
            if (mCallback != null) {
                mCallback.onPause();
            }
        }
    }

    @Override
    public synchronized void resume() {
        if (isPrepared()) {
            mVirtualDisplay.setSurface(getVideoEncoder().getInputSurface());
            long resumeNanoTime = SystemClock.elapsedRealtimeNanos();
            // Converts nanoseconds to microseconds. For example, a pause at 10,000,000,000 ns and
            // a resume at 12,500,000,000 ns adds 2,500,000 µs.
            long pauseDuration = (resumeNanoTime - mPauseNanoTime.get()) / 1000L;
            mTotalPauseDurationTime.addAndGet(pauseDuration);
            // The flag is cleared only after the total is updated, so the first buffer written
            // after resuming already has the pause subtracted.
            mIsPause.set(false);
            if (mCallback != null) {
                mCallback.onResume();
            }
        }
    }

    @Override
    public synchronized void stop() {
        if (isPrepared()) {
            // Clearing this first makes encoder callbacks leave the muxer alone while the encoders
            // and muxer shut down.
            mIsRunning.set(false);
            mVirtualDisplay.setSurface(null);

            stopEncoders();

            // The encoders are stopped before the muxer, and the muxer is stopped under its lock,
            // so no write can overlap muxer.stop.
            synchronized (mMuxerLock) {
                try {
                    getMuxer().stop();
                } catch (Exception e) {
                }
            }

            if (mCallback != null) {
                mCallback.onStop();
            }
        }
    }

    @Override
    public synchronized void release() {
        // Release needs the prepared state. mMuxer is nulled in finally even if release throws, so
        // afterwards isPrepared is false and a second release does nothing.
        if (isPrepared()) {
            releaseEncoders();

            synchronized (mMuxerLock) {
                try {
                    getMuxer().release();
                } catch (Exception e) {
                } finally {
                    mMuxer = null;
                }
            }

            // quitSafely lets messages already queued on each looper finish before the thread
            // exits.
            mVideoEncodeThread.quitSafely();
            mVideoEncodeThread = null;
            // no audio thread exists when the mic is not recorded
            if (mAudioEncodeThread != null) {
                mAudioEncodeThread.quitSafely();
                mAudioEncodeThread = null;
            }
        }
    }
}
