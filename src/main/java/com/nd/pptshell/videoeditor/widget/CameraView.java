/*
 * Shows the back camera's 1280×720 preview in a TextureView and encodes its frames to H.264 with
 * MediaCodec. When the texture becomes available the camera opens and the encoder starts. Each
 * preview frame then goes through onPreviewFrame into encode, which feeds the encoder and drains
 * its output to the cast manager and, while recording, to a MediaMuxer. The public start, pause,
 * resume and stop calls share recording state with encode: the start time, the pause spans and the
 * key-frame wait. The maximum length is only checked as frames arrive, and the encoder outlives
 * closeCamera until onDestroy.
 */
package com.nd.pptshell.videoeditor.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.nd.pptshell.videoeditor.CameraPreviewCallbackManager;
import com.nd.pptshell.videoeditor.camera.ICamera;
import com.nd.pptshell.videoeditor.event.MediaRecordCameraFailedEvent;
import com.nd.pptshell.videoeditor.event.MediaRecordExceptionEvent;
import com.nd.pptshell.videoeditor.media.MediaListener;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * The camera live's camera: the back camera's preview, encoded to H.264 from its frames. With
 * setEncodePreviewData the encoded frames go to CameraPreviewCallbackManager (the cast to the PC);
 * between startRecord and stopRecord they are also written to the save path as an MP4. Lengths are
 * in seconds: the recording stops at the maximum and is reported too short under the minimum.
 */
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final int FRAME_RATE = 25;
    /**
     * 2,000,000 bits per second.
     */
    private static final int BIT_RATE = 2000 * 1000;

    private final TextureView textureView;
    private Camera camera;
    private final int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * -1 while the muxer has no track and is not started; encode writes only once this is 0 or
     * more.
     */
    private int muxerTrack = -1;
    private MediaListener listener;
    private String savePath;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private boolean encodePreviewData;
    private boolean previewing;
    private boolean recording;
    private boolean recordPaused;
    private boolean livePaused;
    /**
     * While true, encoded frames are kept out of the file until a key frame at or after
     * keyFrameFromUs appears. This makes the file, and each resumed part, begin with a key frame.
     */
    private boolean waitKeyFrame;
    /**
     * Microseconds on the same elapsed-realtime clock as the input timestamps, so a key frame
     * still queued from before the request is not taken.
     */
    private long keyFrameFromUs;
    private long maxDuration = Long.MAX_VALUE;
    private long minDuration;
    private long recordStartNanos;
    /**
     * Sum of the finished pauses in nanoseconds; it is subtracted from the duration and from the
     * written timestamps.
     */
    private long pausedNanos;
    private long pauseStartNanos;
    private int pictureRotation;
    /**
     * Length kept by stopRecord so getRecordDuration still answers after the recording has ended.
     */
    private long lastDuration;

    public CameraView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRecordListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setMaxVideoDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinVideoDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMinVideoDuration() {
        return minDuration;
    }

    /** Encode the preview frames for the cast to the PC even when not recording. */
    public void setEncodePreviewData(boolean encodePreviewData) {
        this.encodePreviewData = encodePreviewData;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isPreview() {
        return previewing;
    }

    public boolean isRecording() {
        return recording;
    }

    // ---------------- camera ----------------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface texture; the encoder keeps
        // running.
        closeCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openCamera() {
        // Skips when a camera is already open or the texture isn't ready;
        // onSurfaceTextureAvailable calls again once it is.
        if (camera != null || !textureView.isAvailable()) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(WIDTH, HEIGHT);
            camera.setParameters(parameters);
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewing = true;
            applyFlashMode();
            // If the encoder cannot be created, the catch closes the camera and posts
            // MediaRecordCameraFailedEvent.
            startEncoder();
        } catch (Exception e) {
            closeCamera();
            EventBus.getDefault().post(new MediaRecordCameraFailedEvent());
        }
    }

    private void closeCamera() {
        previewing = false;
        if (camera != null) {
            // The frame callback is removed before the camera is stopped and released, so
            // onPreviewFrame is not called for that camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        closeCamera();
    }

    public void onDestroy() {
        // The recording is finished first so the MP4 is finalized, then the camera closes, then
        // the encoder is released.
        stopRecord();
        closeCamera();
        stopEncoder();
    }

    // ---------------- flash, zoom, focus, picture ----------------

    public void setFlashMode(String mode) {
        flashMode = mode;
        applyFlashMode();
    }

    public String getFlashMode() {
        return flashMode;
    }

    private void applyFlashMode() {
        // With one flash mode or none nothing is applied; the chosen mode stays stored and is
        // tried again when the camera next opens.
        if (camera == null || !isFlashEnable()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    public boolean isFlashEnable() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.size() > 1;
    }

    public int getZoomRatiosCount() {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return 0;
        }
        return camera.getParameters().getZoomRatios().size();
    }

    /** Zooms to that percentage of the camera's zoom range. */
    public void setZoomProgress(int percent) {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Example: getMaxZoom 30 and percent 50 give zoom 15; percent is clamped to 0..100, so 150
        // gives 30.
        parameters.setZoom(parameters.getMaxZoom() * Math.max(0, Math.min(100, percent)) / 100);
        camera.setParameters(parameters);
    }

    /** Focuses on that point of the view. */
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Maps view pixels to the camera's -1000..1000 area space. With width 1000, x 250
            // gives 250*2000/1000-1000 = -500, so the area spans -600..-400, clamped at the edges.
            int x = point.x * 2000 / getWidth() - 1000;
            int y = point.y * 2000 / getHeight() - 1000;
            Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        // Auto focus runs even when the camera takes no focus areas; it then runs without a chosen
        // area.
        camera.autoFocus(callback);
    }

    public void setPictureRotation(int rotation) {
        // Normalizes to 0..359, e.g. -90 gives 270 and 450 gives 90.
        pictureRotation = (rotation % 360 + 360) % 360;
    }

    public void takePicture(final ICamera.PictureCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(pictureRotation);
        camera.setParameters(parameters);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // Preview stops after a picture is taken, so the frame callback and preview are
                // restarted before the bytes are handed on.
                c.setPreviewCallback(CameraView.this);
                c.startPreview();
                callback.onPictureTaken(data);
            }
        });
    }

    // ---------------- encoding and recording ----------------

    private void startEncoder() throws Exception {
        // Kept across camera reopenings, so only the first openCamera creates it.
        if (encoder != null) {
            return;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // A key frame about every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    private void requestKeyFrame() {
        waitKeyFrame = true;
        // The wait is set even without an encoder, so the next frame written is still a key frame.
        keyFrameFromUs = SystemClock.elapsedRealtimeNanos() / 1000;
        if (encoder != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            encoder.setParameters(params);
        }
    }

    private void stopEncoder() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] nv21, Camera c) {
        // Frames are encoded only while casting or recording; otherwise they are dropped here.
        if (encoder == null || (!encodePreviewData && !recording)) {
            return;
        }
        try {
            encode(nv21);
        } catch (Exception e) {
            // Any encoding error ends the recording and is posted. The encoder stays, so later
            // frames are tried again.
            stopRecord();
            EventBus.getDefault().post(new MediaRecordExceptionEvent(e));
        }
    }

    private void encode(byte[] nv21) {
        // Waits at most 10 ms for an input buffer. If none is free, the frame is dropped but the
        // output is still drained.
        int in = encoder.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer input = encoder.getInputBuffer(in);
            input.clear();
            // NV21 (the camera's V/U order) to NV12 (the encoder's U/V order).
            int ySize = WIDTH * HEIGHT;
            // The Y plane is copied as is; only the interleaved chroma pairs after it are swapped.
            // For 1280×720 that is 921,600 Y bytes and 230,400 pairs.
            input.put(nv21, 0, ySize);
            for (int i = ySize; i + 1 < nv21.length; i += 2) {
                input.put(nv21[i + 1]);
                input.put(nv21[i]);
            }
            // Timestamp in microseconds of elapsed realtime, the clock that keyFrameFromUs and the
            // pause spans use.
            encoder.queueInputBuffer(in, 0, input.position(), SystemClock.elapsedRealtimeNanos() / 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out;
        // Timeout 0 takes every output that is already ready, without blocking.
        while ((out = encoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // If recording began before the encoder knew its format, startRecord left the
                // track at -1 and it is added here.
                if (muxer != null && muxerTrack < 0) {
                    muxerTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                }
                continue;
            }
            // Other negative codes carry no buffer and are skipped.
            if (out < 0) {
                continue;
            }
            ByteBuffer output = encoder.getOutputBuffer(out);
            if (output != null && info.size > 0) {
                // The cast gets its own copy of the frame.
                byte[] frame = new byte[info.size];
                output.position(info.offset);
                output.get(frame);
                if (encodePreviewData && !livePaused) {
                    CameraPreviewCallbackManager.getInstance().onPreviewFrame(frame, WIDTH, HEIGHT);
                }
                if (recording && !recordPaused && muxerTrack >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && info.presentationTimeUs >= keyFrameFromUs) {
                        waitKeyFrame = false;
                    }
                    if (!waitKeyFrame) {
                        // get moved the position to the frame's end, so it is set back before the
                        // muxer reads the buffer.
                        output.position(info.offset);
                        // Shifts the timestamp back by the pauses so the file has no gap. After 4
                        // s of pauses, a frame at 30,000,000 µs is written at 26,000,000.
                        info.presentationTimeUs -= pausedNanos / 1000;
                        muxer.writeSampleData(muxerTrack, output, info);
                    }
                }
            }
            encoder.releaseOutputBuffer(out, false);
        }
        // Reports and checks the length once per frame. With a maximum of 60, recording stops on
        // the first frame where the truncated seconds reach 60.
        if (recording) {
            long duration = getRecordDuration();
            if (listener != null) {
                listener.onRecordingUpdate(savePath, duration);
            }
            if (duration >= maxDuration) {
                stopRecord();
            }
        }
    }

    public void startRecord() {
        if (recording || savePath == null) {
            return;
        }
        try {
            muxer = new MediaMuxer(savePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (encoder != null) {
                try {
                    // getOutputFormat throws IllegalStateException before the encoder has produced
                    // its format; the track is then added in encode.
                    muxerTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } catch (IllegalStateException notYetKnown) {
                    muxerTrack = -1;
                }
            }
            recordStartNanos = SystemClock.elapsedRealtimeNanos();
            pausedNanos = 0;
            lastDuration = 0;
            recordPaused = false;
            recording = true;
            // Asks for a key frame so the file starts with one.
            requestKeyFrame();
            if (listener != null) {
                listener.onPrepared();
            }
        } catch (Exception e) {
            // Recording stays false when the muxer cannot be created.
            EventBus.getDefault().post(new MediaRecordExceptionEvent(e));
        }
    }

    /** Seconds recorded so far without the pauses; after stopRecord, the length of that recording. */
    public long getRecordDuration() {
        if (!recording) {
            return lastDuration;
        }
        long end = recordPaused ? pauseStartNanos : SystemClock.elapsedRealtimeNanos();
        // Whole seconds, truncated: 12.7 s since start with 3 s of pauses gives 9. While paused
        // the end is the pause start, so the length stops growing.
        return (end - recordStartNanos - pausedNanos) / 1000000000L;
    }

    /** Pauses the recording, and the cast to the PC too when postToTV is set. */
    public void pause(boolean postToTV) {
        if (recording && !recordPaused) {
            recordPaused = true;
            pauseStartNanos = SystemClock.elapsedRealtimeNanos();
        }
        // Set on every call, so pause(false) also lifts an earlier cast pause.
        livePaused = postToTV;
    }

    public void resume(boolean postToTV) {
        if (recording && recordPaused) {
            pausedNanos += SystemClock.elapsedRealtimeNanos() - pauseStartNanos;
            recordPaused = false;
            // The resumed part of the file waits for a fresh key frame.
            requestKeyFrame();
        }
        if (postToTV) {
            livePaused = false;
        }
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        // Read before recording turns false, since after that getRecordDuration returns
        // lastDuration.
        long duration = getRecordDuration();
        lastDuration = duration;
        recording = false;
        try {
            if (muxerTrack >= 0) {
                // Only a started muxer is stopped; one that never got a track is just released.
                muxer.stop();
            }
            muxer.release();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is posted, but the state is still reset and onStop is still called.
            EventBus.getDefault().post(new MediaRecordExceptionEvent(e));
        }
        muxer = null;
        muxerTrack = -1;
        if (listener != null) {
            // Too short when the truncated seconds are under the minimum: with a minimum of 3, a
            // 2.9 s recording gives 2 and is too short.
            listener.onStop(savePath, duration < minDuration);
        }
    }
}
