/*
 * Drives the user-center account screens and checks the outcome by signing in through UCManager.
 * Each test starts the program and reaches a screen through ProgramStart or register. It fills the
 * screen's UserEditView fields through type and clicks the action button. It then waits in short
 * sleep-and-idle rounds until a next screen opens, a form changes or the screen finishes. signsIn
 * then shows which passwords and numbers the account accepts and leaves nobody signed in. tearDown
 * disconnects, forces a logout and clears the App login flag, so tests do not share a signed-in
 * user.
 */
package com.nd.pptshell.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.fogetpwd.ForgetPwdNewAct;
import com.nd.pptshell.user.fogetpwd.ResetPwdNewAct;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.register.RegisterActivity;
import com.nd.pptshell.user.register.view.UserEditView;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user-center account jobs on the device's accounts: registering a phone from the login
 * screen (a number of another country under the code picked for it), registering an e-mail and
 * binding a phone to it, binding a phone when a signed-in user has none, and resetting a
 * forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void startProgram() throws Exception {
        ProgramStart.start();
    }

    /**
     * No test here connects a PC, so disconnect gets null.
     */
    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
        UCManager.getInstance().logoutForce();
        App.setLogin(false);
    }

    /** The register screen, from the login screen's title bar (Mine → sign in → register). */
    private static RegisterActivity register() throws Exception {
        ((TitleBar) ProgramStart.loginScreen().findViewById(R.id.titlebar_view)).getRightButton().performClick();
        return ProgramStart.open(RegisterActivity.class);
    }

    /**
     * Sets text on a UserEditView, so any other view type at that id fails with a
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((UserEditView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main thread until the screen opens another one (the requests run on a pool). */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Waits at most 100 rounds of 30 ms plus a main-looper idle. peek leaves the intent
        // queued, so the get below still returns it.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity removes the intent from the queue, so a later call on the same
        // activity sees the one after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getClass().getSimpleName() + " opened nothing", next);
        return next;
    }

    /** Signs the account in with the password; true when the user center accepts it. */
    private static boolean signIn(String account, String pwd) {
        // A one-element array lets the anonymous callback write the result. It is read as soon as
        // login returns, so the answer is true only when onSuccess ran during the login call
        // itself.
        final boolean[] ok = new boolean[1];
        UCManager.getInstance().login(account, pwd, null, null, null, null, null, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser user) {
                ok[0] = true;
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(AccountException e) {
            }
        });
        return ok[0];
    }

    /**
     * Forces a logout after the attempt, so two checks in a row, such as the new and old password,
     * each start with no current user.
     */
    private static boolean signsIn(String account, String pwd) {
        boolean ok = signIn(account, pwd);
        UCManager.getInstance().logoutForce();
        return ok;
    }

    @Test
    public void aRegisteredPhoneCanSignIn() throws Exception {
        RegisterActivity register = register();
        type(register, R.id.account_v, "13800000002");
        type(register, R.id.check_code_v, "123456");
        type(register, R.id.pwd_view, "secret12");
        type(register, R.id.confirm_pwd_view, "secret12");
        ((CheckBox) register.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();

        // Success is a move back to the login screen carrying the new account in USER_ACCOUNT.
        Intent login = nextScreen(register);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000002", login.getStringExtra(UserLoginActivity.USER_ACCOUNT));
        assertTrue(signsIn("13800000002", "secret12"));
    }

    /** Taps the view that shows the text (a tab). */
    private static boolean tap(View view, String text) {
        // Searches depth-first: a TextView whose text equals the wanted string is clicked and its
        // click result returned. Otherwise the children are tried in order, and the first
        // successful tap stops the search.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The instanceof test in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Registering by e-mail goes on to binding a phone; the account then signs in with the phone. */
    @Test
    public void anEmailAccountBindsAPhoneAndSignsInWithIt() throws Exception {
        RegisterActivity register = register();
        // Switches the register screen to its e-mail tab; with no such tab the tap returns false
        // and the test fails here.
        assertTrue(tap(register.getWindow().getDecorView(), register.getString(R.string.register_tv_title_email)));
        type(register, R.id.account_v, "bea@school.org");
        type(register, R.id.pwd_view, "secret12");
        type(register, R.id.confirm_pwd_view, "secret12");
        ((CheckBox) register.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        // Waits up to 100 rounds of 30 ms until the password field hides, which marks the switch
        // to the bind-phone form.
        for (int i = 0; i < 100 && register.findViewById(R.id.pwd_view).isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        type(register, R.id.account_v, "13800000005"); // the bind-phone form
        type(register, R.id.check_code_v, "123456");
        register.findViewById(R.id.btn_register).performClick();
        Intent login = nextScreen(register);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // Signs out before the check so signsIn starts from no current user.
        UCManager.getInstance().logoutForce();
        assertTrue(signsIn("13800000005", "secret12"));
    }

    /** After registering by e-mail, a tap on the bind-phone form's title leaves that form on the screen. */
    @Test
    public void theBindPhoneTitleKeepsTheBindForm() throws Exception {
        RegisterActivity register = register();
        assertTrue(tap(register.getWindow().getDecorView(), register.getString(R.string.register_tv_title_email)));
        type(register, R.id.account_v, "cid@school.org");
        type(register, R.id.pwd_view, "secret12");
        type(register, R.id.confirm_pwd_view, "secret12");
        ((CheckBox) register.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        for (int i = 0; i < 100 && register.findViewById(R.id.pwd_view).isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(register.findViewById(R.id.check_code_v).isShown()); // the bind-phone form

        assertTrue(tap(register.getWindow().getDecorView(), register.getString(R.string.verification_mobile_phone)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.findViewById(R.id.check_code_v).isShown());
        // Password hidden as well, so the tap did not bring back the e-mail form's fields.
        assertFalse(register.findViewById(R.id.pwd_view).isShown());
    }

    @Test
    public void aSignedInUserWithoutPhoneBindsOne() throws Exception {
        // The account is created through UCManager directly, with no phone, so the login below is
        // the only screen step before the bind prompt.
        UCManager.getInstance().registerUserByEmail("ann@school.org", "secret12", null, null, null);
        ProgramStart.logIn(ProgramStart.loginScreen(), "ann@school.org", "secret12");
        assertTrue(App.isLogin());

        // the home screen, on the login, asks a user without phone to bind one
        Intent bind = ProgramStart.nextActivity(RegisterActivity.class);
        // The started RegisterActivity must be in bind-phone mode, read from KEY_IS_BIND_PHONE
        // with false as default.
        assertTrue(bind.getBooleanExtra(RegisterActivity.KEY_IS_BIND_PHONE, false));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
        type(register, R.id.account_v, "13800000003");
        type(register, R.id.check_code_v, "654321");
        register.findViewById(R.id.btn_register).performClick();
        // Binding ends by closing the screen rather than opening another, so the wait is on
        // isFinishing.
        for (int i = 0; i < 100 && !register.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(register.isFinishing());
        // The bound number must now be the signed-in user's mobile.
        assertEquals("13800000003", UCManager.getInstance().getCurrentUser().getUserInfo().getMobile());
    }

    @Test
    public void aForgottenPasswordIsReset() throws Exception {
        // Registers directly under +86 with the old password, so the account exists before the
        // login screen opens.
        UCManager.getInstance().registerUser("13800000004", "oldpass1", "000000", null, null, null, null, 0, "+86");
        UserLoginActivity login = ProgramStart.loginScreen();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The forget screen is built from the intent the login screen started.
        ForgetPwdNewAct forget = Robolectric.buildActivity(ForgetPwdNewAct.class, nextScreen(login)).setup().get();
        type(forget, R.id.account_edit, "13800000004");
        forget.findViewById(R.id.btn_next).performClick();

        Intent next = nextScreen(forget);
        assertEquals(ResetPwdNewAct.class.getName(), next.getComponent().getClassName());
        ResetPwdNewAct reset = Robolectric.buildActivity(ResetPwdNewAct.class, next).setup().get();
        type(reset, R.id.check_code_v, "123456");
        type(reset, R.id.pwd_view, "newpass1");
        type(reset, R.id.confirm_pwd_view, "newpass1");
        reset.findViewById(R.id.btn_register).performClick();

        assertEquals(UserLoginActivity.class.getName(), nextScreen(reset).getComponent().getClassName());
        assertTrue(signsIn("13800000004", "newpass1"));
        // After the reset the old password must be refused, so both directions are checked.
        assertFalse(signsIn("13800000004", "oldpass1"));
    }

    @Test
    public void aNumberOfAnotherCountryRegistersUnderItsCode() throws Exception {
        RegisterActivity register = register();
        type(register, R.id.account_v, "5551234567"); // no mobile number in China (+86, the default)
        type(register, R.id.check_code_v, "123456");
        type(register, R.id.pwd_view, "secret12");
        type(register, R.id.confirm_pwd_view, "secret12");
        // Under the default code the ten-digit number leaves the register button disabled.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());

        register.findViewById(R.id.country_v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The country list is reached by position: the second child of frame_content's first
        // child. A change in that layout breaks these casts.
        ListView countries = (ListView) ((ViewGroup) ((ViewGroup) register.findViewById(R.id.frame_content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            // Every item whose text ends in +1 is clicked; the check below expects the account
            // field to end up with +1.
            if (String.valueOf(countries.getAdapter().getItem(i)).endsWith("+1")) {
                shadowOf(countries).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1", ((UserEditView) register.findViewById(R.id.account_v)).getCountryCode());
        type(register, R.id.confirm_pwd_view, "secret12"); // the fields are checked again as the user types
        ((CheckBox) register.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();

        assertEquals(UserLoginActivity.class.getName(), nextScreen(register).getComponent().getClassName());
        // The account signs in by the bare number, without its country code.
        assertTrue(signsIn("5551234567", "secret12"));
    }
}
