/*
 * Signs in through one login screen twice in a single case, first with a wrong password and then
 * with the right one, and checks both the account client's current user and App's login flag after
 * each attempt. The @Before starts the program, and the @After drops the connection, the account
 * and the flag.
 */
package com.nd.pptshell.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.pptshell.App;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in on the login screen (opened from the Mine tab) with a user-center account: the
 * right password signs the user in, a wrong one leaves the user signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    @org.junit.Before
    public void startProgram() throws Exception {
        ProgramStart.start();
    }


    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
        UCManager.getInstance().logoutForce();
        App.setLogin(false);
    }

    @Test
    public void rightPasswordSignsInWrongOneDoesNot() throws Exception {
        UCManager.getInstance().registerUser("13800000001", "secret1", "0000", ConstantUtils.getOrgName(),
                null, null, "Teacher", 0, "+86");

        UserLoginActivity login = ProgramStart.loginScreen();
        ProgramStart.logIn(login, "13800000001", "wrong");
        assertNull(UCManager.getInstance().getCurrentUser());
        assertFalse(App.isLogin());

        // The same screen takes the second attempt; success sets App's account to the phone number
        // used and gives a positive user id.
        ProgramStart.logIn(login, "13800000001", "secret1");
        assertTrue(App.isLogin());
        assertEquals("13800000001", App.getAccount());
        assertTrue(UCManager.getInstance().getCurrentUserId() > 0);
    }
}
