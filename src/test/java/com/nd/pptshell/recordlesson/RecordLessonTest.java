package com.nd.pptshell.recordlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.recordlesson.recorder.RecordConfig;
import com.nd.pptshell.recordlesson.recorder.RecordConfigFactory;
import com.nd.pptshell.recordlesson.recorder.ScreenCaptor;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderApi;
import com.nd.pptshell.recordlesson.service.ScreenRecorderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Recording a lesson (LocalRecordLessonCommand's start): ScreenRecorderApi binds
 * ScreenRecorderService, the capture prompt's answer prepares it, start records into the file the
 * config names, and stop ends the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordLessonTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void waitFor(boolean expected) throws InterruptedException {
        for (int i = 0; i < 200 && ScreenRecorderApi.getInstance().isRunning() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void grantedCaptureRecordsUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecorderService.class),
                service.onBind(new Intent()));

        final AtomicReference<Boolean> prepared = new AtomicReference<>();
        ScreenRecorderApi.getInstance().prepare(app, new Callback1<Boolean>() {
            @Override
            public void call(Boolean result) {
                prepared.set(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The service asks for screen capture through the see-through activity; the user allows it.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptor.CaptureActivity.class.getName(), prompt.getComponent().getClassName());
        ScreenCaptor.CaptureActivity captor = Robolectric.buildActivity(ScreenCaptor.CaptureActivity.class, prompt).setup().get();
        Intent request = shadowOf(captor).getNextStartedActivityForResult().intent;
        shadowOf(captor).receiveResult(request, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, prepared.get());

        RecordConfig config = RecordConfigFactory.create(app, false, Constant.QUALITY_STANDARD);
        File video = new File(tmp.getRoot(), "lesson.mp4");
        config.setOutputPath(video.getPath());
        ScreenRecorderApi.getInstance().start(config);
        waitFor(true);
        assertTrue(ScreenRecorderApi.getInstance().isRecording());

        ScreenRecorderApi.getInstance().stop(app);
        waitFor(false);
        assertFalse(ScreenRecorderApi.getInstance().isRunning());
    }
}
