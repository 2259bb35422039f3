package com.nd.pptshell.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nd.pptshell.courseware.ui.activity.LocalCourseActivity;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.user.ProgramStart;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The courseware link check of the home screen on the first run: copied text that holds an app
 * link opens the linked courseware when the home screen comes up; plain text opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipBoardLinkTest {

    @Test
    public void copiedTextWithALinkOpensItsCourseware() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see this lesson"));
        ProgramStart.start();
        HomeTabContainerActivity home = ProgramStart.home(); // the first run: through the guide
        assertNull(shadowOf(app).getNextStartedActivity());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "see this lesson: pptshell://open?type=1&e=product&id=c1&name="
                + Uri.encode("Lesson 1") + "&url=" + Uri.encode("${ref-path}/x/a.ppt")));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // away from the app and back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("Lesson 1", course.getStringExtra("key_courseware_name"));
    }
}
