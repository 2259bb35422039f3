package com.nd.pptshell.operating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.event.OptActivityShowDialogEvent;
import com.nd.pptshell.operating.view.OperatingActivitiesView;
import com.nd.pptshell.servers.OperatingServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.user.ProgramStart;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The campaign pop-up of the home page: a running campaign the server recommends for the pop-up
 * place comes up over the page once its page is ready, and is not shown again on a later visit.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignPopupTest {
    private final OperatingServer server = LocalServers.OPERATING;

    private static OperatingActivitiesView popup(View view) {
        if (view instanceof OperatingActivitiesView) {
            return (OperatingActivitiesView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                OperatingActivitiesView found = popup(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the home page does when it comes up: look for new campaigns. */
    private static Activity visitHome() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OperatingActivitiesHelper helper = new OperatingActivitiesHelper(home);
        helper.init();
        helper.checkForNewActivities(home);
        for (int i = 0; i < 60 && popup(home.getWindow().getDecorView()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    @Test
    public void aRunningCampaignPopsUpOnce() throws Exception {
        ProgramStart.start();
        server.addEvent(7, "Spring lessons", "1", "http://127.0.0.1/spring", System.currentTimeMillis() + 3600_000);

        Activity home = visitHome();
        OperatingActivitiesView view = popup(home.getWindow().getDecorView());
        assertNotNull("the campaign did not come up", view);
        assertEquals(View.GONE, view.getVisibility()); // until its page is ready
        EventBus.getDefault().post(new OptActivityShowDialogEvent()); // what the page says when it is
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        assertNull("shown a second time", popup(visitHome().getWindow().getDecorView()));
    }
}
