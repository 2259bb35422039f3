package com.nd.pptshell.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.nd.pptshell.notification.badge.BadgeManager;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The launcher badge: every screen the app resumes clears it, the way the phone's maker takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void restoreManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void resumingAScreenClearsTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ProgramStart.start();
        BadgeManager.setBadgeNumber(app, 5, null, 0);
        assertEquals(5, BadgeManager.getBadgeNumber(app));

        ProgramStart.home(); // the home screen the start opened comes up
        assertEquals(0, BadgeManager.getBadgeNumber(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(0, last.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), last.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void aMakerWithoutBadgesIsRefused() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        try {
            BadgeManager.setBadgeNumber(RuntimeEnvironment.getApplication(), 1, null, 0);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
