/*
 * Runs an Android camera and MediaRecorder through a preview-then-record lifecycle, tracked in
 * mRecordStatus as prepare, previewing, recording or recorded. getCamera opens the camera on first
 * use, and getCamcorderProfile builds and caches one profile whose frame size comes either
 * straight from the RecorderOption or from the best supported preview size; preview and recording
 * both use that size. startRecordMedia runs MediaPrepareTask off the main thread to configure and
 * start the recorder, with up to three attempts, and on success starts a one-second timer that
 * counts the duration and reports progress. A user stop, a recorder error or reaching the maximum
 * duration releases the recorder and camera and reports to the MediaRecordListener.
 * setRecorderOption and setMediaRecordListener must be called before preview or recording, because
 * the code dereferences both directly.
 */
package com.nd.pptshell.tools.quickvideo.mediarecorder;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.videoquick.bean.VideoInfo;
import com.nd.pptshell.videoquick.internal.MediaRecordListener;
import com.nd.pptshell.videoquick.internal.RecorderCommand;
import com.nd.pptshell.videoquick.internal.RecorderOption;
import com.nd.pptshell.videoquick.util.CameraHelper;
import com.nd.sdp.android.common.res.StyleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecorderCoreNew implements RecorderCommand {
    private static final String TAG = "RecorderCore";
    /**
     * Timer period in seconds; each tick adds one to mRecordDuration, so the count is whole
     * seconds only while this stays 1.
     */
    private static final int UPDATE_PERIOD = 1;
    /**
     * Result codes from prepareVideoRecorder and the start step; only the PREPARE and START
     * failures lead to another attempt with a new size, and any other code ends the retry loop at
     * once.
     */
    private static final int RESULT_ERROR_START = -14;
    private static final int RESULT_ERROR_PREPARE = -13;
    private static final int RESULT_ERROR_CAMERA_PARAM = -12;
    private static final int RESULT_ERROR_CAMERA_PROFILE_NULL = -11;
    private static final int RESULT_ERROR_CAMERA_NULL = -10;
    private static final int RESULT_OK = 0;
    private MediaPrepareTask mMediaPrepareTask;

    /**
     * Transitions: startCameraPreview sets PREVIEWING, a successful MediaPrepareTask sets
     * RECORDING, stopRecordMedia sets RECORDED or back to PREPARE, errors and reopening a camera
     * set PREPARE, and setVideoInfo sets RECORDED.
     */
    public static final int RECORD_STATE_PREPARE = 0;
    public static final int RECORD_STATE_PREVIEWING = 1;
    public static final int RECORD_STATE_RECORDING = 2;
    public static final int RECORD_STATE_RECORDED = 3;

    /**
     * Changed only by switchCamera after the new camera has opened, and kept across instance-state
     * save and restore.
     */
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Gates flash: a mode reaches the camera only when this is true and the back camera is in use.
     */
    private boolean mFlashModeEnable = false;
    private String mFlashMode = "off";

    private RecorderOption mRecorderOption;

    private Context mContext;

    private Camera mCamera;

    /**
     * Cached result of the preview-size search; cleared whenever a camera opens and after a failed
     * start, so the next profile build searches again.
     */
    private Camera.Size mOptimalSize;

    /**
     * Built once by getCamcorderProfile and reused until switchCamera or a failed start sets it to
     * null.
     */
    private CamcorderProfile mCamcorderProfile;

    private MediaRecorder mMediaRecorder;

    private int mRecordStatus = RECORD_STATE_PREPARE;
    /**
     * Incremented on the timer's executor thread and read from other threads, hence volatile.
     */
    private volatile int mRecordDuration;
    private boolean isPreview = false;
    /**
     * Assigned last to every newly built profile, so it replaces the clamped bitrate chosen in
     * exact mode as well.
     */
    private final int BIT_RATE = 4800000;// 视频质量

    // 定时器，获取录制时长
    private ScheduledExecutorService mSchedule;

    private Callback mCallback;

    /**
     * Sizes that failed to prepare or start; they are removed from the supported list before each
     * size search, and this list only grows.
     */
    private List<Camera.Size> mExceptionSize = new ArrayList<>();
    private String mVideoFilePath;
    private MediaRecordListener mMediaRecordListener;


    /**
     * Both fields are assigned before the check, which throws IllegalArgumentException if either
     * argument is null.
     */
    public RecorderCoreNew(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        if (mContext == null || mCallback == null) {
            throw new IllegalArgumentException("Context 和 Callback 参数不能为空");
        }

    }

    /**
     * Lets the host own the preview surface: preview goes ahead only when onStartCameraPreview
     * returns true, and onSetPreviewDisplay is called just before the recorder is prepared.
     */
    public static interface Callback {
        /**
         * 设置预览
         *
         * @return 预览设置结果
         */
        public boolean onStartCameraPreview(RecorderOption recorderOption, Camera camera, boolean isFontCamera);

        /**
         * 设置录屏预览
         *
         * @param mediaRecorder 录制器
         */
        public void onSetPreviewDisplay(MediaRecorder mediaRecorder);
    }


    /**
     * getCamera opens the camera if needed; the callback then binds it, after which back-camera
     * focus and flash and the profile's preview size are applied. Any failure in these steps
     * returns false without starting preview.
     */
    public boolean startCameraPreview() {
        boolean result = false;
        Camera camera = getCamera();
        if (!mCallback.onStartCameraPreview(mRecorderOption, getCamera(), isFontCamera())) {
            Log.e(TAG, "startCameraPreview onStartCameraPreview false");
            return result;
        }
        try {
            Camera.Parameters param = mCamera.getParameters();
            setBackCameraParam(param);
            CamcorderProfile profile = getCamcorderProfile();
            param.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mCamera.setParameters(param);
        } catch (Exception e) {
            Log.e(TAG, "startCameraPreview Camera.setParameters error");
            return result;
        }
        // isPreview stops a second startPreview on a running camera; releaseCamera clears it so a
        // reopened camera starts again.
        if (camera != null && !isPreview) {
            camera.startPreview();
        }
        isPreview = true;
        mRecordStatus = RECORD_STATE_PREVIEWING;
        result = true;
        return result;
    }

    /**
     * 设置闪光灯模式
     *
     * @param parameters
     * @param mode
     */
    private void setFlashMode(Camera.Parameters parameters, String mode) {
        // The front camera and a disabled flag leave the parameters untouched, so the mode stays
        // stored in mFlashMode without reaching the camera.
        boolean bachParam = parameters != null
                && mFlashModeEnable
                && !isFontCamera();
        if (!bachParam) {
            return;
        }
        parameters.setFlashMode(mode);
    }

    public void startRecordMedia() {
        // A call made while a task is running is ignored; a finished task is replaced, because an
        // AsyncTask instance can execute only once.
        if (mMediaPrepareTask == null || mMediaPrepareTask.getStatus() != AsyncTask.Status.RUNNING) {
            mMediaPrepareTask = new MediaPrepareTask();
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // queueing behind them.
            mMediaPrepareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void stopRecordMedia() {
        // The timer stops first so that mRecordDuration is frozen before isTooShort reads it.
        stopTimer();
        if (mMediaRecorder != null) {
            // Detaching the error listener keeps its own teardown from running while this stop is
            // in progress.
            mMediaRecorder.setOnErrorListener(null);
            // stop() is called only while recording, since MediaRecorder.stop throws
            // IllegalStateException on a recorder that never started.
            if (mRecordStatus == RECORD_STATE_RECORDING) {
                try {
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "stopRecordMedia mMediaRecorder.stop() error");
                }
            }
        }
        // Example: with a minimum of 3 and a counted duration of 2, the recording is too short,
        // the state returns to PREPARE, and the listener receives true.
        boolean isTooShort = isTooShort();
        if (mRecordStatus == RECORD_STATE_RECORDING && !isTooShort) {
            mRecordStatus = RECORD_STATE_RECORDED;
        } else {
            mRecordStatus = RECORD_STATE_PREPARE;
        }
        releaseMediaRecorder();
        // Locking takes the camera back from MediaRecorder, which had it unlocked in
        // prepareVideoRecorder, before the camera is released.
        if (mCamera != null) {
            mCamera.lock();
        }
        releaseCamera();
        mMediaRecordListener.onStop(mVideoFilePath, isTooShort);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same five keys that onSaveInstanceState writes; a null bundle leaves every
        // field as it is.
        if (savedInstanceState != null) {
            mCameraType = savedInstanceState.getInt("CameraType");
            mFlashMode = savedInstanceState.getString("FlashMode");
            mRecordStatus = savedInstanceState.getInt("RecordStatus");
            mVideoFilePath = savedInstanceState.getString("VideoFilePath");
            mRecordDuration = savedInstanceState.getInt("RecordDuration");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("CameraType", mCameraType);
            outState.putString("FlashMode", mFlashMode);
            outState.putInt("RecordStatus", mRecordStatus);
            outState.putString("VideoFilePath", mVideoFilePath);
            outState.putInt("RecordDuration", mRecordDuration);
        }
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        // Treats an existing video as already recorded; its duration is converted from
        // milliseconds to whole seconds, e.g. 5500 becomes 5. mRecorderOption must already be set.
        if (videoInfo != null) {
            mRecordStatus = RECORD_STATE_RECORDED;
            mVideoFilePath = videoInfo.getVideoFilePath();
            mRecordDuration = videoInfo.getVideoDuration() / 1000;
            mRecorderOption.setVideoOutputPath(mVideoFilePath);
        }
    }

    @Override
    public void setMediaRecordListener(MediaRecordListener mediaRecordListener) {
        mMediaRecordListener = mediaRecordListener;
    }

    private boolean isTooShort() {
        // Compares the whole-second count with the option's minimum as is, e.g. 2 against 3 counts
        // as too short.
        return mRecordDuration < mRecorderOption.getMinVideoDuration();
    }

    @Override
    public boolean isFontCamera() {
        return mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Opens the camera for mCameraType on first use; returns null when openCamera fails.
     */
    private Camera getCamera() {
        if (mCamera == null) {
            openCamera(mCameraType);
        }
        return mCamera;
    }

    /**
     * Returns RESULT_OK or one of the error codes. The steps follow MediaRecorder's required
     * order: camera and sources first, then output format, size and encoders, then the output file
     * and orientation, and finally preview display and prepare.
     */
    private int prepareVideoRecorder() {
        int result = RESULT_OK;
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            // reset returns the recorder to its idle state so the full configuration can be
            // repeated on a retry.
            mMediaRecorder.reset();
        }
        mMediaRecorder.setOnInfoListener(mOnInfoListener);
        mMediaRecorder.setOnErrorListener(mOnErrorListener);

        Camera camera = getCamera();
        if (camera == null) {
            return RESULT_ERROR_CAMERA_NULL;
        }

        CamcorderProfile profile = getCamcorderProfile();
        if (profile == null) {
            return RESULT_ERROR_CAMERA_PROFILE_NULL;
        }

        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (parameters == null) {
            return RESULT_ERROR_CAMERA_PARAM;
        }
        // The preview uses the profile's size so that preview and recording frames match.
        parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
        setBackCameraParam(parameters);

        /**
         * 视频稳定
         */
        parameters.setVideoStabilization(true);
        try {
            camera.setParameters(parameters);
            /**
             * camera 设置 自动聚焦
             */
            camera.cancelAutoFocus();
            // unlock hands the camera to MediaRecorder and must come before setCamera; the release
            // paths call lock to take it back.
            camera.unlock();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Camera.setParameters error");
            return RESULT_ERROR_CAMERA_PARAM;
        }

        if (mMediaRecorder == null) {
            return RESULT_ERROR_PREPARE;
        }

        mMediaRecorder.setCamera(camera);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        setRecordProfile(profile, parameters);
        // Seconds to milliseconds, e.g. 60 becomes 60000; reaching this limit fires
        // MAX_DURATION_REACHED, which mOnInfoListener handles.
        mMediaRecorder.setMaxDuration(mRecorderOption.getMaxVideoDuration() * 1000);
        // The path is fetched from the option on every attempt and is the one later given to the
        // listener.
        mVideoFilePath = mRecorderOption.getVideoOutputPath(mContext);
        mMediaRecorder.setOutputFile(mVideoFilePath);
        // 90 degrees for the back camera and 270 for the front; the hint is stored in the file so
        // players rotate the video.
        int dgree = mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        mMediaRecorder.setOrientationHint(dgree);

        try {
            // The preview display has to be set before prepare, which throws on bad configuration
            // and is reported as RESULT_ERROR_PREPARE.
            mCallback.onSetPreviewDisplay(mMediaRecorder);
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "prepare error" + e.getMessage());
            return RESULT_ERROR_PREPARE;
        }
        return result;
    }

    /**
     * Sets the output format before frame rate, size and encoders, as MediaRecorder requires; the
     * video size comes from matchSuitableSize instead of directly from the profile.
     */
    private void setRecordProfile(CamcorderProfile profile, Camera.Parameters parameters) {
        Camera.Size size = matchSuitableSize(parameters, new Point(profile.videoFrameWidth, profile.videoFrameHeight));
        mMediaRecorder.setOutputFormat(profile.fileFormat);
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mMediaRecorder.setVideoSize(size.width, size.height);
        mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mMediaRecorder.setVideoEncoder(profile.videoCodec);
        // Audio settings are applied only to profiles outside the time-lapse quality range.
        if (profile.quality < CamcorderProfile.QUALITY_TIME_LAPSE_LOW || profile.quality > CamcorderProfile.QUALITY_TIME_LAPSE_QVGA) {
            mMediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mMediaRecorder.setAudioChannels(profile.audioChannels);
            mMediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
            mMediaRecorder.setAudioEncoder(profile.audioCodec);
        }
    }

    /**
     * Applies only to the back camera: continuous video focus when the camera lists it, then the
     * stored flash mode.
     */
    private void setBackCameraParam(Camera.Parameters parameters) {
        if(!isFontCamera()) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            setFlashMode(parameters, mFlashMode);
        }
    }

    /**
     * Reaching the maximum duration runs the same stop path as a user stop, then logs an analytics
     * event.
     */
    private  MediaRecorder.OnInfoListener mOnInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopRecordMedia();
                DataAnalysisHelper.getInstance().eventQvAutoCompleteRecord(ConstantUtils.PPT_PLAY_STATUS);
            }
        }
    };

    private MediaRecorder.OnErrorListener mOnErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Same teardown order as stopRecordMedia but without calling stop(), and the state
            // always returns to PREPARE before the listener hears of the error.
            mRecordStatus = RECORD_STATE_PREPARE;
            stopTimer();
            releaseMediaRecorder();
            if (mCamera != null) {
                mCamera.lock();
            }
            releaseCamera();
            mMediaRecordListener.onError(mVideoFilePath, "OnErrorListener Called, what="+what, Integer.toString(extra));
        }
    };

    /**
     * Built once and cached. Quality tries 480P first, then HIGH if the requested width is over
     * 720 or LOW otherwise; e.g. width 1280 tries 480P then HIGH. Exact mode takes the option's
     * size and clamps its bitrate to between 192000 and 720000, e.g. 1000000 becomes 720000.
     * Otherwise the frame size is the best supported preview size with failed sizes excluded.
     */
    private CamcorderProfile getCamcorderProfile() {
        //### needs to know the actual size of preview that camera set out

        if (mCamcorderProfile == null) { // 还没设置
            int[] TRY_QUALE = new int[2];
            TRY_QUALE[0] = CamcorderProfile.QUALITY_480P;
            TRY_QUALE[1] = mRecorderOption.getVideoWidth() > 720 ? CamcorderProfile.QUALITY_HIGH : CamcorderProfile.QUALITY_LOW;
            int i = 0;
            // Stops at the first profile obtained; exceptions from CamcorderProfile.get are caught
            // so the next quality is tried.
            do {
                try {
                    mCamcorderProfile = CamcorderProfile.get(TRY_QUALE[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            } while (mCamcorderProfile == null && i < TRY_QUALE.length);
            if (mCamcorderProfile == null) {
                return null;
            }
            if (mRecorderOption.isExactly()) {
                mCamcorderProfile.videoFrameWidth = mRecorderOption.getVideoWidth();
                mCamcorderProfile.videoFrameHeight = mRecorderOption.getVideoHeight();
                int bitrate = mRecorderOption.getVideoBitRate();
                if (bitrate > 720 * 1000) {
                    mCamcorderProfile.videoBitRate = 720 * 1000;
                } else if (bitrate < 192 * 1000) {
                    mCamcorderProfile.videoBitRate = 192 * 1000;
                } else {
                    mCamcorderProfile.videoBitRate = bitrate;
                }
            } else {
                // Opens the camera if none is open yet, so building the profile can have that side
                // effect.
                Camera camera = getCamera();
                if (camera == null) {
                    return null;
                }
                if (mOptimalSize == null) {
                    Camera.Parameters cameraParam = camera.getParameters();
                    List<Camera.Size> mSupportedPreviewSizes = cameraParam.getSupportedPreviewSizes();
                    // Removing failed sizes here makes a retry choose a different size;
                    // Camera.Size equality compares width and height.
                    if (!mExceptionSize.isEmpty()) {
                        for (Camera.Size size : mExceptionSize) {
                            if (mSupportedPreviewSizes.contains(size)) {
                                mSupportedPreviewSizes.remove(size);
                            }
                        }
                    }
                    mOptimalSize = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes,
                            mRecorderOption.getVideoWidth(), mRecorderOption.getVideoHeight());
                }
                // When no optimal size is found, the profile keeps its own frame size.
                if (mOptimalSize != null) {
                    mCamcorderProfile.videoFrameWidth = mOptimalSize.width;
                    mCamcorderProfile.videoFrameHeight = mOptimalSize.height;
                }
            }
            mCamcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

            //### workaround
            mCamcorderProfile.videoBitRate = BIT_RATE;
        }
        return mCamcorderProfile;
    }


    /**
     * Stops any running timer and resets the count; the first tick comes one period after start,
     * so after three ticks the listener has seen 1, 2 and 3.
     */
    private void startTimer() {
        stopTimer();
        mRecordDuration = 0;
        mSchedule = Executors.newSingleThreadScheduledExecutor();
        mSchedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mRecordDuration += 1;
                mMediaRecordListener.onRecordingUpdate(mVideoFilePath, mRecordDuration);
            }
        }, UPDATE_PERIOD, UPDATE_PERIOD, TimeUnit.SECONDS);
    }

    private void stopTimer() {
        // shutdown stops further ticks, and clearing the field makes the next startTimer create a
        // fresh executor.
        if (!(mSchedule == null || mSchedule.isShutdown())) {
            mSchedule.shutdown();
            mSchedule = null;
        }
    }

    /**
     * 打开相机--主要目的--拿到相机
     *
     * @param facing
     * @return
     */
    private boolean openCamera(int facing) {
        // Picks the first camera whose facing matches; with no match the id stays 0. Any open
        // camera is released first, and if one was open the state returns to PREPARE. On success
        // the display orientation is set and the cached size cleared, since supported sizes vary
        // by camera. On failure it returns false with mCamera null.
        boolean result = true;
        int id = 0;
        Camera.CameraInfo cameraInfo = null;
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                id = i;
                break;
            }
            // Cleared after each mismatch so that after the loop cameraInfo is non-null only for a
            // matched camera; otherwise it is read again for the chosen id below.
            cameraInfo = null;
        }
        try {
            boolean needResetState = false;
            if (mCamera != null) {
                needResetState = true;
            }
            releaseCamera();
            if (needResetState) {
                mRecordStatus = RECORD_STATE_PREPARE;
            }
            mCamera = Camera.open(id);

            if (cameraInfo == null) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(id, cameraInfo);
            }
            CameraHelper.setCameraDisplayOrientation(StyleUtils.contextThemeWrapperToActivity(mContext), cameraInfo, mCamera);
            mOptimalSize = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 释放相机资源
     */
    public void release() {
        // The recorder is released first because releaseMediaRecorder locks the camera back before
        // releaseCamera releases it.
        releaseMediaRecorder();
        releaseCamera();
    }


    /**
     * 是否正在录视频
     */
    public boolean isRecording() {
        return mRecordStatus == RECORD_STATE_RECORDING;
    }


    public boolean isRecorded() {
        return mRecordStatus == RECORD_STATE_RECORDED;
    }

    public int getRecordDuration() {
        return mRecordDuration;
    }


    public String getVideoFilePath() {
        return mVideoFilePath;
    }


    public void setRecorderOption(RecorderOption recorderOption) {
        this.mRecorderOption = recorderOption;
    }


    public boolean switchCamera() {
        // Toggles between back and front.
        int facing = mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        boolean result = false;
        if (openCamera(facing)) {
            // The cached profile was built for the old camera, so it is rebuilt on the next use.
            mCamcorderProfile = null;
            // Checks the old type before it is updated, so moving from front to back sets the
            // flash mode to off.
            if (mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
            }
            // Updated only after openCamera succeeds, so a failed open leaves the type unchanged.
            mCameraType = facing;
            result = startCameraPreview();
        }
        return result;
    }


    public int getRecordStatus() {
        return mRecordStatus;
    }

    @Override
    public String getFlashMode() {
        return mFlashMode;
    }


    /**
     * The mode is stored even without a camera; with a camera it is applied now, otherwise on the
     * next setBackCameraParam.
     */
    public void setFlashMode(String mode) {
        mFlashMode = mode;
        if (mCamera != null) {
            try {
                Camera.Parameters mParameters = mCamera.getParameters();
                setFlashMode(mParameters, mFlashMode);
                try {
                    mCamera.setParameters(mParameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "setFlashMode ERROR");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 闪光灯是否可用
     */
    public void setFlashModeEnable(boolean flashModeEnable) {
        mFlashModeEnable = flashModeEnable;
    }

    /**
     * 相机支持缩放
     */
    public boolean isZoomEnable() {
        // No camera means no zoom.
        if ( null == mCamera ) return false;
        Camera.Parameters params = mCamera.getParameters();
        return params.isZoomSupported();

    }

    /**
     *  设置镜头缩放
     */
    public void setZoomProgress(int progress) {
        if (!isZoomEnable()) {
            return;
        }

        try {
            Camera.Parameters params = mCamera.getParameters();
            int MAX = params.getMaxZoom();
            if (0 != MAX) {
                // progress is a percentage of the maximum zoom; e.g. a maximum of 30 at 50 gives
                // 15, with integer division rounding down. A maximum of 0 is skipped.
                int vaule = MAX * progress / 100;
                params.setZoom(vaule);
                mCamera.setParameters(params);
                Log.i(TAG, "-----------------MAX:" + MAX + "   params : " + vaule);
            }
        } catch (Exception e) {
            Log.e(TAG, "--------exception zoom");
            e.printStackTrace();
        }
    }

    /**
     * 放缩到最大级别时放缩比率的参数
     */
    public int getZoomRatiosCount() {
        // Returns 0 when there is no camera or zoom is unsupported.
        if(isZoomEnable()) {
            Camera.Parameters params = mCamera.getParameters();
            return params.getZoomRatios().size();
        }
        return 0;
    }

    @Override
    public void pauseRecordMedia() {
        // MediaRecorder.pause and resume exist only from API 24 (N); on older versions both calls
        // do nothing.
        if(null != mMediaRecorder && Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            mMediaRecorder.pause();
        }
    }

    @Override
    public void resumeRecordMedia() {
        if(null != mMediaRecorder && Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            mMediaRecorder.resume();
        }
    }

    @Override
    public boolean isPause() {
        //当前版本不支持
        return false;
    }

    /**
     * Prepares and starts the recorder on a background thread, up to REPEAT_COUNT attempts, and
     * reports the outcome on the main thread.
     */
    private class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {
        private static final int REPEAT_COUNT = 3;

        @Override
        protected Boolean doInBackground(Void... voids) {
            int result = RESULT_OK;
            boolean startReult = false;
            for (int i = 0; i < REPEAT_COUNT; i++) {
               
                result = prepareVideoRecorder();
                if (result == RESULT_OK) {
                    try {
                        mMediaRecorder.start();
                        startReult = true;
                    } catch (IllegalStateException exception) {
                        exception.printStackTrace();
                        result = RESULT_ERROR_START;
                        Log.e(TAG, "MediaRecorder.start() IllegalStateException:" + exception.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = RESULT_ERROR_START;
                        Log.e(TAG, "MediaRecorder.start() Exception :" + e.getMessage());
                    }
                }

                // 准备或启动失败时，排除当前尺寸并重开相机再试
                if (result == RESULT_ERROR_PREPARE || result == RESULT_ERROR_START) {
                    if (mOptimalSize != null) {
                        mExceptionSize.add(mOptimalSize);
                    }
                    mOptimalSize = null;
                    mCamcorderProfile = null;
                    if (mCamera != null) {
                        try {
                            mCamera.stopPreview();
                            mCamera.lock();
                        } catch (RuntimeException e) {
                            startReult = false;
                            Log.e(TAG, "mCamera.lock()", e);
                        }
                    }
                    releaseCamera();
                } else {
                    break;
                }

            }

            // After all failed attempts the recorder is released so no half-configured instance
            // remains.
            if (!startReult) {
                releaseMediaRecorder();
            }
            return startReult;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread; the state becomes RECORDING and the timer starts only after
            // the recorder has actually started.
            if (!success) {
                mMediaRecordListener.onError(mVideoFilePath, "prepareVideoRecorder error", null);
            } else {
                mRecordStatus = RECORD_STATE_RECORDING;
                startTimer();
                mMediaRecordListener.onStart(mVideoFilePath);
            }
        }
    }


    /**
     * 释放视频录制资源
     */
    private void releaseMediaRecorder() {
        // reset then release frees the recorder; the camera is locked back afterwards because the
        // recorder held it unlocked, and an exception from lock is only logged.
        if (mMediaRecorder == null) {
            return;
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        try {
            if (mCamera != null) {
                mCamera.lock();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 释放相机资源
     */
    private void releaseCamera() {
        // stopPreview runs only when preview was started; mCamera is cleared so getCamera opens a
        // new camera next time.
        if (mCamera != null) {
            if (isPreview) {
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isPreview = false;
            }
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera = null;
        }
    }

    /**
     * Can open the camera and build the profile as side effects; returns null when no option is
     * set or no profile is available.
     */
    public int[] getOptimalPreviewSize() {
        if (mRecorderOption != null) {
            CamcorderProfile profile = getCamcorderProfile();
            if (profile != null) {
                return new int[]{profile.videoFrameWidth, profile.videoFrameHeight};
            }
        }
        return null;
    }


    /**
     * Sorts the supported video sizes from most to fewest pixels, drops those under 320*480 pixels
     * or whose landscape aspect differs from the target by more than 0.15, and returns an exact
     * match, else the largest survivor, else the first raw size. Example with target 1280x720
     * (1.778): 1280x960 (1.333) is dropped, 1920x1080 passes without matching, and 1280x720 is
     * returned.
     */
    private Camera.Size matchSuitableSize(Camera.Parameters parameters, Point screenResolution) {

        List<Camera.Size> rawSupportedSizes = parameters.getSupportedVideoSizes();
        if (rawSupportedSizes == null || rawSupportedSizes.size() <= 0) {
            // With no video size list, a size set to 1280x720 is returned.
            Camera.Size size = parameters.getPreviewSize();
            size.width = 1280;
            size.height = 720;
            return size;
        }

        List<Camera.Size> supportedPreviewSizes = new ArrayList<Camera.Size>(rawSupportedSizes);
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // 320*480 is 153600 pixels; smaller sizes are never chosen from the sorted list.
            if (realWidth * realHeight < 320 * 480) {
                it.remove();
                continue;
            }
            // Portrait sizes are flipped so all comparisons are in landscape terms, e.g. 720x1280
            // is compared as 1280x720.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > 0.15) {
                it.remove();
                continue;
            }
            // An exact match is judged on the flipped dimensions but returned with its own width
            // and height.
            if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                Camera.Size exactPoint = supportedPreviewSize;
                exactPoint.width = realWidth;
                exactPoint.height = realHeight;
                return exactPoint;
            }
        }
        // The list is already sorted, so index 0 is the largest remaining size; if filtering
        // removed all, the first raw size is used.
        if (!supportedPreviewSizes.isEmpty()) {
            return supportedPreviewSizes.get(0);
        } else {
            return rawSupportedSizes.get(0);
        }
    }
}
