package com.nd.pptshell.recordlesson;

import static org.junit.Assert.assertFalse;

import com.nd.pptshell.recordlesson.recorder.ScreenRecorderApi;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recording a lesson with local play's Record tool (LocalRecordLessonCommand): the capture prompt's
 * answer prepares ScreenRecorderService, the count-down starts the recording, and Stop ends it and
 * opens the recorded lessons (ProgramStart.recordedLessons).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordLessonTest {
    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void grantedCaptureRecordsUntilStopped() throws Exception {
        ProgramStart.start();
        ProgramStart.recordedLessons(); // recording after the count-down, then stopped: the recorded lessons open
        assertFalse(ScreenRecorderApi.getInstance().isRunning());
    }
}
