/*
 * Signs a user in through UCManager before each case and sets that user's level on the loopback
 * task server. It then asks the level business to draw the badge and the head frame into fresh
 * layouts and reads which drawable resources they got. show() starts both requests and then spends
 * about two seconds sleeping and draining the main looper, so the asserts read the views only
 * after that wait. The user is force-logged out after each case, so each case signs in afresh.
 */
package com.nd.pptshell.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.pptshell.experience.domain.common.UserTaskConfig;
import com.nd.pptshell.experience.domain.common.UserTaskConstant;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.servers.UserTaskServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user level badge and avatar frame of the Mine tab and the user center, from the level the
 * task server on loopback keeps for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLevelTest {
    /**
     * The level this server holds for userId is what the badge and frame are drawn from.
     */
    private final UserTaskServer server = LocalServers.USER_TASK;
    private Application app;
    /**
     * Filled in only by onSuccess. If the login fails it stays 0, and the level is then set for
     * user 0.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
        app = RuntimeEnvironment.getApplication();
        UserTaskConfig.init("app", "org", true);
        // onCanceled and onFailed do nothing, so a failed login shows only as a wrong userId in
        // the cases.
        UCManager.getInstance().loginThirdPlatform("qq", "level-user", "token", null, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser user) {
                userId = user.getUserId();
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(AccountException e) {
            }
        });
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logoutForce();
    }

    /**
     * Always runs 40 rounds of a 50 ms sleep plus a looper drain, about 2 s. There is no early
     * exit once the views change.
     */
    private void show(LinearLayout badge, RelativeLayout frame) throws InterruptedException {
        UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showLevelAndBadge(app, badge);
        UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showHeadFrame(app, frame);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void levelShowsBadgeDigitsAndFrame() throws Exception {
        // Level 42 has a tens digit of 4, so both the badge and the frame expect the fifth icon,
        // index 4, of their enum.
        server.setLevel(userId, 42);
        LinearLayout badge = new LinearLayout(app);
        RelativeLayout frame = new RelativeLayout(app);
        show(badge, frame);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(UserTaskConstant.LEVEL_ICON.values()[4].getIconResId(),
                shadowOf(badge.getBackground()).getCreatedFromResId());
        assertEquals(UserTaskConstant.AVATAR_FRAME_ICON.values()[4].getIconResId(),
                shadowOf(frame.getBackground()).getCreatedFromResId());
    }

    /** No level, or a tens digit of 6 and above, hides the badge and gives the plain frame. */
    @Test
    public void missingOrTooHighLevelHidesBadge() throws Exception {
        // With no level stored, the badge is expected GONE and the frame gets the plain
        // img_icon_bg.
        server.setLevel(userId, null);
        LinearLayout badge = new LinearLayout(app);
        RelativeLayout frame = new RelativeLayout(app);
        show(badge, frame);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(R.drawable.img_icon_bg, shadowOf(frame.getBackground()).getCreatedFromResId());

        // 65 has a tens digit of 6, which the expectation treats as too high. A fresh badge is
        // made so the GONE from the null case can't carry over. The frame is reused and not
        // checked again.
        server.setLevel(userId, 65);
        badge = new LinearLayout(app);
        show(badge, frame);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
