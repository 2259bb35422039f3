/*
 * Runs one video recording session on a screen built in code. The screen has a camera SurfaceView,
 * the elapsed time and a record/stop button, plus preview and send buttons shown only after an
 * accepted recording. The RecorderOption from the intent configures a RecorderCoreNew, whose
 * callback points the camera and MediaRecorder at the surface holder; the preview starts once the
 * surface exists. The recorder reports back through the MediaRecordListener methods, which update
 * the time and enforce the maximum. After a stop they either show preview and send or delete a
 * too-short file, and send returns a VideoInfo.
 */
package com.nd.pptshell.videoquick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.quickvideo.VideoRecordPreViewFragmentActivity;
import com.nd.pptshell.tools.quickvideo.mediarecorder.RecorderCoreNew;
import com.nd.pptshell.videoquick.bean.VideoInfo;
import com.nd.pptshell.videoquick.internal.MediaRecordListener;
import com.nd.pptshell.videoquick.internal.RecorderCommand;
import com.nd.pptshell.videoquick.internal.RecorderOption;

import java.io.File;
import java.util.Locale;

/**
 * The video recording screen: camera preview, a record/stop button, the time recorded, and after
 * a recording a preview button and a send button. Send returns the video as "video_info"
 * (RESULT_OK). The options come in the intent's "recorder_option".
 */
public class MediaRecorderActivity extends Activity implements View.OnClickListener, MediaRecordListener {
    public static final String EXTRA_RECORDER_OPTION = "recorder_option";
    public static final String EXTRA_VIDEO_INFO = "video_info";

    protected RecorderCommand mRecorder;
    protected RecorderOption mRecorderOption;
    protected SurfaceView mSurfaceView;
    protected TextView mTvTime;
    protected TextView mBtnRecord;
    protected TextView mBtnPreview;
    protected TextView mBtnSend;
    protected TextView mTvTip;
    /**
     * Set only while the surface exists; while it is null the recorder callbacks return false or
     * do nothing.
     */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecorderOption = (RecorderOption) getIntent().getSerializableExtra(EXTRA_RECORDER_OPTION);
        if (mRecorderOption == null) {
            // Without options the screen closes at once and mRecorder stays null, which the
            // lifecycle methods below check for.
            finish();
            return;
        }
        setContentView(buildContentView());
        RecorderCoreNew recorder = new RecorderCoreNew(this, new RecorderCoreNew.Callback() {
            @Override
            public boolean onStartCameraPreview(RecorderOption recorderOption, Camera camera, boolean isFontCamera) {
                if (camera == null || mHolder == null) {
                    return false;
                }
                try {
                    camera.setPreviewDisplay(mHolder);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onSetPreviewDisplay(MediaRecorder mediaRecorder) {
                if (mHolder != null) {
                    mediaRecorder.setPreviewDisplay(mHolder.getSurface());
                }
            }
        });
        recorder.setRecorderOption(mRecorderOption);
        recorder.setMediaRecordListener(this);
        // Restores recorder state that onSaveInstanceState saved before a recreation.
        recorder.onRestoreInstanceState(savedInstanceState);
        mRecorder = recorder;
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                // Preview starts only here because onStartCameraPreview needs a holder.
                mRecorder.startCameraPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mHolder = null;
            }
        });
        // Hides preview and send until a recording is accepted.
        showRecorded(false);
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(this);
        root.addView(mSurfaceView);
        mTvTime = new TextView(this);
        mTvTime.setTextColor(Color.WHITE);
        mTvTime.setText(formatTime(0));
        root.addView(mTvTime, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mTvTip = new TextView(this);
        mTvTip.setId(R.id.recorder_tv_tip);
        mTvTip.setTextColor(Color.WHITE);
        mTvTip.setText(R.string.video_record_too_short);
        mTvTip.setVisibility(View.INVISIBLE);
        root.addView(mTvTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        mBtnPreview = button(R.string.video_record_preview, Color.DKGRAY);
        mBtnRecord = button(R.string.video_record_start, Color.RED);
        mBtnSend = button(R.string.video_record_send, Color.rgb(0x20, 0x80, 0x20));
        bar.addView(mBtnPreview);
        bar.addView(mBtnRecord);
        bar.addView(mBtnSend);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView button(int text, int color) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(32, 24, 32, 24);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnRecord) {
            if (mRecorder.isRecording()) {
                mRecorder.stopRecordMedia();
            } else {
                mTvTip.setVisibility(View.INVISIBLE);
                mRecorder.startRecordMedia();
                // The stop label is set at once; the start label returns through showRecorded when
                // the recorder reports its stop.
                mBtnRecord.setText(R.string.video_record_stop);
            }
        } else if (v == mBtnPreview) {
            Intent intent = new Intent(this, VideoRecordPreViewFragmentActivity.class);
            // The preview screen reads the file from the localPath extra.
            intent.putExtra("localPath", mRecorder.getVideoFilePath());
            startActivity(intent);
        } else if (v == mBtnSend) {
            Intent data = new Intent();
            data.putExtra(EXTRA_VIDEO_INFO, buildVideoInfo());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    protected VideoInfo buildVideoInfo() {
        VideoInfo info = new VideoInfo();
        String path = mRecorder.getVideoFilePath();
        info.setVideoFilePath(path);
        // The recorder gives whole seconds; multiplying by 1000 gives milliseconds, e.g. 12
        // becomes 12000.
        info.setVideoDuration(mRecorder.getRecordDuration() * 1000);
        // File.length gives 0 when the file doesn't exist.
        info.setVideoSize(new File(path).length());
        // The frame size requested in the options, not one read from the file.
        info.setWidth(mRecorderOption.getVideoWidth());
        info.setHeight(mRecorderOption.getVideoHeight());
        return info;
    }

    private void showRecorded(boolean recorded) {
        mBtnPreview.setVisibility(recorded ? View.VISIBLE : View.GONE);
        mBtnSend.setVisibility(recorded ? View.VISIBLE : View.GONE);
        mBtnRecord.setText(R.string.video_record_start);
    }

    static String formatTime(int seconds) {
        // Minutes and seconds: 125 gives 02:05 and 6000 gives 100:00. The English locale keeps the
        // digits ASCII.
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onStart(String videoFilePath) {
        showRecorded(false);
        mBtnRecord.setText(R.string.video_record_stop);
    }

    @Override
    public void onRecordingUpdate(String videoFilePath, int duration) {
        mTvTime.setText(formatTime(duration));
        // Stops at the option's maximum, 600 seconds unless set otherwise.
        if (duration >= mRecorderOption.getMaxVideoDuration()) {
            mRecorder.stopRecordMedia();
        }
    }

    @Override
    public void onStop(String videoFilePath, boolean isTooShort) {
        // A too-short recording hides preview and send, shows the tip and deletes its file.
        showRecorded(!isTooShort);
        if (isTooShort) {
            mTvTip.setVisibility(View.VISIBLE);
            new File(videoFilePath).delete();
        }
        // Restarts the camera preview only while the surface still exists.
        if (mHolder != null) {
            mRecorder.startCameraPreview();
        }
    }

    @Override
    public void onError(String videoFilePath, String message, String extra) {
        // Shows the same tip text as a too-short recording.
        showRecorded(false);
        mTvTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecorder != null) {
            mRecorder.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running is stopped when the screen leaves the foreground.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stopRecordMedia();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early without options.
        if (mRecorder != null) {
            mRecorder.release();
        }
    }
}
