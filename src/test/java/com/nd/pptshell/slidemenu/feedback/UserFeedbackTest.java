/*
 * Opens the feedback screen from the Mine tab and answers, with a written problem, the editor
 * screen it starts for a result. It then waits for the feedback screen to finish and checks that
 * the WebImServer from LocalServers received exactly that text. The editor activity itself is
 * never built: its result is handed straight back through the shadow.
 */
package com.nd.pptshell.slidemenu.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.R;
import com.nd.pptshell.servers.WebImServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * User feedback (Mine tab → feedback): the problem written in the editor screen is sent to the
 * customer service on loopback; the screen closes once it is received.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {
    private WebImServer server;

    @Before
    public void setUp() throws Exception {
        ProgramStart.start();
        server = LocalServers.WEB_IM;
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void writtenProblemIsSentAndScreenCloses() throws Exception {
        ProgramStart.tab(3, MineActivity.class).findViewById(R.id.tv_mine_feedback).performClick();
        UserFeedbackActivity activity = ProgramStart.open(UserFeedbackActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // UserFeedbackActivity is expected to start UserFeedbackOtherActivity for a result as soon
        // as it opens; the recorded intent is reused below so that receiveResult matches that
        // request.
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(UserFeedbackOtherActivity.class.getName(), editor.intent.getComponent().getClassName());

        Intent written = new Intent().putExtra("problem", "The laser lags")
                .putStringArrayListExtra("big_pictures", new ArrayList<String>());
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, written);
        // Up to 100 waits of 50 ms, idling the main looper each time, because the screen finishes
        // only after the send completes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Exactly one feedback was received, so the problem was not sent twice.
        assertEquals(1, server.feedbacks().size());
        assertEquals("The laser lags", server.feedbacks().get(0).content);
    }
}
