/*
 * Records microphone PCM with AudioRecord and feeds it to an AAC MediaCodec running in
 * asynchronous mode. prepare creates the codec, sets its callback and opens the AudioRecord; start
 * begins recording, then configures and starts the codec; stop and release tear them down. Each
 * time the codec offers an input buffer, the callback copies PCM into it and stamps it with a time
 * derived from the bytes read so far. Once recording has stopped it queues an end-of-stream
 * buffer. Encoded output, errors and format changes go to the Callback given to the constructor.
 */
package com.nd.pptshell.recordlesson.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.nd.pptshell.recordlesson.encoder.callback.Callback;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AudioEncoder extends BaseEncoder {

    private final String TAG = AudioEncoder.class.getSimpleName();

    private AudioConfig mConfig;
    private MediaFormat mMediaFormat;
    private AudioRecord mAudioRecord;
    /**
     * True from start until stop or release; input buffers are filled only while it is set.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Counts the PCM bytes queued since the last start; each buffer's presentation time is derived
     * from it.
     */
    private AtomicLong mTotalPcmBytes = new AtomicLong(0);
    MediaCodec.Callback mMediaCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
            // The flag is checked once cheaply, then again under the encoder lock, because the
            // synchronized stop and release use the same lock and could run in between.
            if (!mIsRunning.get()) {
                return;
            }
            synchronized (AudioEncoder.this) {
                if (!mIsRunning.get()) {
                    return;
                }
                ByteBuffer buffer = codec.getInputBuffer(index);
                // Recording counts as ended when the AudioRecord is gone or stopped. In that case
                // no PCM is read and an empty buffer is queued with the end-of-stream flag.
                boolean ended = (getAudioRecord() == null) || (getAudioRecord().getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
                int offset = buffer.position();
                int byteCount = buffer.limit();
                int readBytesCount = 0;
                if (!ended) {
                    readBytesCount = getAudioRecord().read(buffer, byteCount);
                    // AudioRecord.read returns negative error codes; these are queued as zero
                    // bytes so the byte count and the timestamps stay valid.
                    readBytesCount = (readBytesCount < 0) ? 0 : readBytesCount;
                }
                // The time is taken before this read is added, so it marks the start of the chunk.
                long pts = calculatePts(mTotalPcmBytes.get());
                mTotalPcmBytes.addAndGet(readBytesCount);
                codec.queueInputBuffer(index, offset, readBytesCount, pts, ended ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            // Output is forwarded to the caller, which returns the buffer through
            // releaseOutputBuffer with the same index.
            if (mCallback != null) {
                mCallback.onOutputBufferAvailable(AudioEncoder.this, index, info);
            }
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            mCallback.onError(AudioEncoder.this, e);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            mCallback.onOutputFormatChanged(AudioEncoder.this, format);
        }
    };

    public AudioEncoder(Callback callback, Looper looper, AudioConfig config) {
        super(callback, looper);
        this.mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toMediaFormat();
    }

    @Override
    public synchronized void prepare() throws EncodeException {
        try {
            mMediaFormat = createMediaFormat();
            // Unlike BaseEncoder.prepare, configure is not called here; start does it.
            mMediaCodec = MediaCodec.createEncoderByType(mMediaFormat.getString(MediaFormat.KEY_MIME));
            final MediaCodec.Callback callback = mMediaCodecCallback;
            // From Android M the callback is bound to the handler directly. Earlier versions only
            // have setCallback without a handler, so the call is posted to run on the handler's
            // thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mMediaCodec.setCallback(callback, mCallbackInvokeHandler);
            } else {
                mCallbackInvokeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMediaCodec.setCallback(callback);
                    }
                });
            }
            int sampleRateInHz = mConfig.getSampleRate();
            // A channel count of 1 means mono; any other value records stereo.
            int channelConfig = mConfig.getChannelCount() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int minBufferSizeInByte = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // The record buffer is twice the minimum size reported for these settings.
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, minBufferSizeInByte * 2);
        } catch (Exception e) {
            throw new EncodeException(e);
        }

    }

    @Override
    public synchronized boolean isPrepared() {
        return getMediaCodec() != null && getAudioRecord() != null;
    }

    // 16-bit PCM: bytes per second = sampleRate * 16 * channels / 8
    private long calculatePts(long totalPcmBytes) {
        long pts;
        // For example, 44100 Hz stereo gives 176400 bytes per second, so 88200 bytes map to 0.5 s
        // and are returned as 500000 microseconds.
        long bytesPerSecond = mConfig.getSampleRate() * 16 * mConfig.getChannelCount() / Byte.SIZE;
        float seconds = totalPcmBytes * 1.0f / bytesPerSecond;
        pts = (long) (seconds * 1000000f);
        return pts;
    }

    protected AudioRecord getAudioRecord() {
        return mAudioRecord;
    }

    @Override
    public synchronized void start() {
        // Ignored unless prepared and not running. The byte count is reset so timestamps restart
        // at zero, and recording starts before the codec so the first input buffer finds it
        // active.
        if (isPrepared() && !mIsRunning.get()) {
            mIsRunning.set(true);
            mTotalPcmBytes.set(0);
            getAudioRecord().startRecording();
            getMediaCodec().configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            getMediaCodec().start();
        }
    }

    @Override
    public synchronized void stop() {
        if (isPrepared()) {
            // Clearing the flag first makes pending input callbacks return. A stopped codec must
            // be configured again before it restarts, which start does.
            mIsRunning.set(false);
            getAudioRecord().stop();
            getMediaCodec().stop();
        }
    }

    @Override
    public synchronized void release() {
        if (isPrepared()) {
            mIsRunning.set(false);
            getAudioRecord().release();
            getMediaCodec().release();
            // Nulling both makes isPrepared false, so later start, stop and release calls do
            // nothing until prepare runs again.
            mAudioRecord = null;
            mMediaCodec = null;
        }
    }
}
