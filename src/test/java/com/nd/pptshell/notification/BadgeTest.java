/*
 * Robolectric cases that drive the app through ProgramStart and check the launcher badge count
 * kept by BadgeManager. Each case sets Build.MANUFACTURER by reflection to pick how the badge is
 * applied, and the after-step puts the captured value back and disconnects. The Messages case
 * delivers two notices through the push client, sees the home badge view and a count of two, then
 * opens the notice list and expects both rows newest first, with every unread and badge count back
 * at zero.
 */
package com.nd.pptshell.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.adhoc.push.PushSdk;
import com.nd.notice.ReceivedNoticeActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.notice.NoticeHelper;
import com.nd.pptshell.notification.badge.BadgeManager;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The launcher badge: every screen the app resumes clears it, the way the phone's maker takes it; the
 * pushed notices' badges, cleared by the home screen's Messages, which lists the notices.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
    /**
     * Read when the instance is built, before a case changes the maker; JUnit builds one instance
     * per case, so this is the value the case started with.
     */
    private final String manufacturer = Build.MANUFACTURER;

    @After
    public void restoreManufacturer() throws Exception {
        // Without this, later cases in the same process would run under the last maker a case set.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
    }

    @Test
    public void resumingAScreenClearsTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With this maker the checks below expect the badge as the BADGE_COUNT_UPDATE broadcast.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ProgramStart.start();
        // Set to 5 first so the resume's clearing shows as a drop from 5 to 0.
        BadgeManager.setBadgeNumber(app, 5, null, 0);
        assertEquals(5, BadgeManager.getBadgeNumber(app));

        ProgramStart.home(); // the home screen the start opened comes up
        assertEquals(0, BadgeManager.getBadgeNumber(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Earlier broadcasts include the one setting 5; only the last is the clearing.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(0, last.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), last.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void aMakerWithoutBadgesIsRefused() throws Exception {
        // A maker the badge manager must refuse: if setBadgeNumber returns instead of throwing a
        // RuntimeException, fail() ends the case.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        try {
            BadgeManager.setBadgeNumber(RuntimeEnvironment.getApplication(), 1, null, 0);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void messagesListsThePushedNoticesAndClearsTheBadges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ProgramStart.start();
        ProgramStart.home();
        if (ShadowDialog.getLatestDialog() != null) { // the consent, asked once in the app's run; then the home screen starts the push client
            ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.privacy_dialog_agree));
        }
        // deliver returns true when the notice is accepted; each JSON title and content become one
        // row of the list.
        assertTrue(PushSdk.getInstance().deliver(ConstantUtils.SDP_APP_ID, 1, "{\"title\":\"Class at 9\",\"content\":\"Room 2\"}"));
        assertTrue(PushSdk.getInstance().deliver(ConstantUtils.SDP_APP_ID, 1, "{\"title\":\"Test moved\",\"content\":\"Friday\"}"));
        // Runs the posted main-thread work so the badge view and count reflect both notices.
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = ProgramStart.homeScreen();
        View badge = home.findViewById(R.id.iv_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(2, BadgeManager.getBadgeNumber(app));

        assertTrue(ProgramStart.tap(home.getWindow().getDecorView(), home.getString(R.string.home_messages)));
        ReceivedNoticeActivity page = ProgramStart.open(ReceivedNoticeActivity.class);
        ListView list = ProgramStart.find(page.getWindow().getDecorView(), ListView.class);
        // Polls up to 100 times, 20 ms each (about 2 s), stopping once two rows show; the real
        // sleep lets work off the main looper finish.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        String[][] rows = {{"Test moved", "Friday"}, {"Class at 9", "Room 2"}}; // newest first
        // Exactly two rows, so a missing or repeated notice fails here.
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText().toString());
        }
        // Opening the list marks both notices read, which hides the home badge view and clears the
        // launcher count.
        assertEquals(0, NoticeHelper.getUnReadMsgCount(app));
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, BadgeManager.getBadgeNumber(app));
    }
}
