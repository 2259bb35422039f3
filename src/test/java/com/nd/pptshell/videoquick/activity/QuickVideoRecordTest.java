/*
 * Connects to a PcStandIn, posts the quick video command on the EventBus, and taps the take-video
 * option in the dialog that appears. The recorder is then built directly from the intent that the
 * host started for a result. Its onStop callback is driven by hand, first with a refused recording
 * and then with one whose VideoInfo is set on the recorder. After that, preview and send are
 * clicked and the result intent is checked.
 */
package com.nd.pptshell.videoquick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tools.quickvideo.VideoRecordPreViewFragmentActivity;
import com.nd.pptshell.tools.quickvideo.mediarecorder.MediaRecorderNewActibity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.videoquick.bean.VideoInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Recording a video to send to the PC (the connected screen's quick video tool, "take a video"):
 * the command's recorder screen opens with its options; a
 * recording too short is refused, a finished one can be previewed and is handed back for sending.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickVideoRecordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
    }

    @Test
    public void recordPreviewAndSend() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        Activity host = ProgramStart.connect(pc).get();
        // Audio recording permission is granted before the recorder is reached, so Robolectric
        // reports it as held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the connected screen's quick video tool: take a video
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.QUICK_TRANSFER_VEDIO));
        // Runs the posted work on the main looper, so the dialog exists before getLatestDialog is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.dlg_take_video)));
        ShadowActivity.IntentForResult request = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(219, request.requestCode);
        assertEquals(MediaRecorderNewActibity.class.getName(), request.intent.getComponent().getClassName());

        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderNewActibity.class, request.intent).setup().get();
        // Before any recording the tip is INVISIBLE; the refused stop below must turn it VISIBLE.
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
        // The file is written again, so the second stop finds a 2048-byte file whatever the
        // refused stop did with it.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // The file holds only zero bytes, so the duration checked later can only come from this
        // VideoInfo set on mRecorder.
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
        // The duration was set to 12500 and is expected back as 12000, so the handed-back value
        // has its last 500 dropped; the size 2048 is the file's byte count.
        assertEquals(12000, sent.getVideoDuration());
        assertEquals(2048, sent.getVideoSize());
        assertTrue(recorder.isFinishing());
    }
}
