/*
 * Records the screen into an MPEG-4 file with MediaRecorder, fed by a VirtualDisplay whose surface
 * is switched to the recorder's input surface during prepare. prepare must run first. Until a
 * MediaRecorder exists, start, pause, resume and stop do nothing, and release drops the recorder
 * so they become no-ops again. A Timer built in prepare with a 1000 value reports elapsed millis
 * to the callback. It is cancelled on pause and stop and restarted from the last reported value on
 * resume. Pause and resume use MediaRecorder methods that exist from Android N.
 */
package com.nd.pptshell.recordlesson.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.os.Build;

import com.nd.pptshell.recordlesson.utils.Timer;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.N)
public class ScreenRecorderTargetN extends BaseScreenRecorder {
    private final String TAG = ScreenRecorderTargetN.class.getSimpleName();

    private Timer mTimer;
    /**
     * Last elapsed value delivered by the timer's tick; start resets it to 0 and resume hands it
     * back to the timer as the starting value.
     */
    private long mRecordTotalMillis;
    private MediaRecorder mMediaRecorder;

    public ScreenRecorderTargetN(Context context, RecordConfig config, VirtualDisplay virtualDisplay) {
        super(context, config, virtualDisplay);
    }

    /**
     * initialize and prepare the media recorder
     */
    private void initMediaRecorder() throws IOException {
        //initialize media recorder
        if (null == mMediaRecorder) {
            // An existing recorder instance is reused, and every setting below is applied again on
            // each call.
            mMediaRecorder = new MediaRecorder();
        }
        //set audio source
        if (mConfig.isRecordMic()) {
            // MediaRecorder requires sources to be set before setOutputFormat and encoders after
            // it; the audio encoder is only set when the microphone source was, so the two always
            // go together.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }

        //set video source
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        //set output format
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //set output file
        mMediaRecorder.setOutputFile(mConfig.getOutputPath());
        //set video size
        mMediaRecorder.setVideoSize(mConfig.getVideoWidth(), mConfig.getVideoHeight());
        //set video encoder
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //set audio encoder
        if (mConfig.isRecordMic()) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mMediaRecorder.setVideoEncodingBitRate(mConfig.getBitRate());
        //set video frame rate
        mMediaRecorder.setVideoFrameRate(mConfig.getFrameRate());

        // Only server-died and unknown errors reach the callback, wrapped as a Throwable; other
        // error codes, and every error while no callback is set, are dropped.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (null != mCallback) {
                    switch (what) {
                        case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
                            mCallback.onError(new Throwable("media record error,server died."));
                            break;
                        case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
                            mCallback.onError(new Throwable("media record error,error unknown."));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        //init recorder
        mMediaRecorder.prepare();

        // set surface.
        mVirtualDisplay.setSurface(mMediaRecorder.getSurface());
    }

    /**
     * Null before prepare and after release; isPrepared and every recording control read the
     * recorder through this.
     */
    private MediaRecorder getMediaRecorder() {
        return mMediaRecorder;
    }

    @Override
    public synchronized void prepare() throws Exception {
        // If configuring or preparing fails, the half-built recorder is released and the exception
        // rethrown, so isPrepared reports false and this call creates no timer.
        try {
            initMediaRecorder();
        } catch (Exception e) {
            release();
            throw e;
        }

        // Built only once the recorder is ready; each tick stores the elapsed millis and forwards
        // them to onRecording.
        mTimer = new Timer(1000) {
            @Override
            public void onTick(long millis) {
                mRecordTotalMillis = millis;
                if (mCallback != null) {
                    mCallback.onRecording(mRecordTotalMillis);
                }
            }
        };
    }

    @Override
    public synchronized boolean isPrepared() {
        return null != getMediaRecorder();
    }

    @Override
    public synchronized void start() {
        if (isPrepared()) {
            getMediaRecorder().start();
            if (mCallback != null) {
                mCallback.onStart();
            }

            // The count restarts at zero on every start, so starting again after stop does not
            // continue the old total.
            mRecordTotalMillis = 0;
            mTimer.start(mRecordTotalMillis);
        }
    }

    @Override
    public synchronized void pause() {
        if (isPrepared()) {
            getMediaRecorder().pause();
            if (mCallback != null) {
                mCallback.onPause();
            }

            mTimer.cancel();
        }
    }

    @Override
    public synchronized void resume() {
        if (isPrepared()) {
            getMediaRecorder().resume();
            if (mCallback != null) {
                mCallback.onResume();
            }

            // Restarts the timer from the last ticked value rather than zero, continuing the
            // elapsed count from where pause left it.
            mTimer.start(mRecordTotalMillis);
        }
    }

    @Override
    public synchronized void stop() {
        if (isPrepared()) {
            // stop keeps the recorder object, so isPrepared still reports true until release runs.
            getMediaRecorder().stop();
            if (mCallback != null) {
                mCallback.onStop();
            }

            mTimer.cancel();
        }
    }

    @Override
    public synchronized void release() {
        if (isPrepared()) {
            getMediaRecorder().release();
            // Clearing the field turns every later call into a no-op until prepare builds a new
            // recorder.
            mMediaRecorder = null;
        }
    }
}
