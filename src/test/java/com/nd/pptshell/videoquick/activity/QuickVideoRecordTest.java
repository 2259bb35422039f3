package com.nd.pptshell.videoquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.pptshell.tools.quickvideo.VideoRecordPreViewFragmentActivity;
import com.nd.pptshell.tools.quickvideo.mediarecorder.MediaRecorderFactoryNew;
import com.nd.pptshell.tools.quickvideo.mediarecorder.MediaRecorderNewActibity;
import com.nd.pptshell.videoquick.bean.VideoInfo;
import com.nd.pptshell.videoquick.internal.RecorderOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Recording a video to send to the PC: the command's recorder screen opens with its options; a
 * recording too short is refused, a finished one can be previewed and is handed back for sending.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickVideoRecordTest {

    @Test
    public void recordPreviewAndSend() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecorderOption option = new RecorderOption(1280, 720);
        option.setMinVideoDuration(3);
        MediaRecorderFactoryNew.toRecordVideoActivity(host, option, 219);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(219, request.requestCode);
        assertEquals(MediaRecorderNewActibity.class.getName(), request.intent.getComponent().getClassName());

        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderNewActibity.class, request.intent).setup().get();
        assertEquals(View.INVISIBLE, recorder.mTvTip.getVisibility());

        File video = new File(recorder.getCacheDir(), "20260101120000.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // a one-second recording is too short: no send
        recorder.onStop(video.getAbsolutePath(), true);
        assertEquals(View.GONE, recorder.mBtnSend.getVisibility());
        assertEquals(View.VISIBLE, recorder.mTvTip.getVisibility());

        VideoInfo recorded = new VideoInfo();
        recorded.setVideoFilePath(video.getAbsolutePath());
        recorded.setVideoDuration(12500);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        recorder.mRecorder.setVideoInfo(recorded);
        recorder.onStop(video.getAbsolutePath(), false);
        assertEquals(View.VISIBLE, recorder.mBtnSend.getVisibility());

        recorder.mBtnPreview.performClick();
        Intent preview = Shadows.shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoRecordPreViewFragmentActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), preview.getStringExtra("localPath"));

        recorder.mBtnSend.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(recorder).getResultCode());
        VideoInfo sent = (VideoInfo) Shadows.shadowOf(recorder).getResultIntent().getSerializableExtra("video_info");
        assertEquals(video.getAbsolutePath(), sent.getVideoFilePath());
        assertEquals(12000, sent.getVideoDuration());
        assertEquals(2048, sent.getVideoSize());
        assertTrue(recorder.isFinishing());
    }
}
