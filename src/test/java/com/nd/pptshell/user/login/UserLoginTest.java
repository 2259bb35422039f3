package com.nd.pptshell.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in on the login screen (opened from the Mine tab) with a user-center account: the
 * right password signs the user in, a wrong one leaves the user signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    @org.junit.Before
    public void startProgram() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
    }


    @After
    public void tearDown() {
        UCManager.getInstance().logoutForce();
        App.setLogin(false);
    }

    private UserLoginActivity login(String account, String pwd) {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        CheckBox privacy = activity.findViewById(R.id.cb_agree_privacy);
        if (privacy != null) {
            privacy.setChecked(true);
        }
        activity.findViewById(R.id.btn_login).performClick();
        // the user's clock moves on too (the login button ignores a click within 500 ms of the last)
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    @Test
    public void rightPasswordSignsInWrongOneDoesNot() throws Exception {
        UCManager.getInstance().registerUser("13800000001", "secret1", "0000", ConstantUtils.getOrgName(),
                null, null, "Teacher", 0, "+86");

        login("13800000001", "wrong");
        assertNull(UCManager.getInstance().getCurrentUser());
        assertFalse(App.isLogin());

        login("13800000001", "secret1");
        assertTrue(App.isLogin());
        assertEquals("13800000001", App.getAccount());
        assertTrue(UCManager.getInstance().getCurrentUserId() > 0);
    }
}
