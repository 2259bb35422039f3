package com.nd.pptshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.adhoc.push.PushSdk;
import com.nd.pptshell.event.ConnectFailureEvent;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.notification.GoPageActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Behaviour every screen shares through BaseActivityProxy (loaded by the common BaseActivity): a
 * failed link shows the screen on top a dialog asking to check the PC, and its button leaves
 * connected mode; going home closes the screens above it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreenTest {

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
    }

    /** Settings' agreements row: the agreement list, a screen that names the common BaseActivity. */
    private static AgreementListActivity agreements() throws Exception {
        SettingActivity2 settings = ProgramStart.settings();
        shadowOf(settings.getListView()).performItemClick(ProgramStart.settingRow(settings, settings.getString(R.string.agreement_and_privacy)));
        return ProgramStart.open(AgreementListActivity.class);
    }

    @Test
    public void failedLinkAsksTheScreenOnTopToCheckThePc() throws Exception {
        ProgramStart.start();
        AgreementListActivity screen = agreements();

        EventBus.getDefault().postSticky(new ConnectFailureEvent(StartLinkEvent.LinkType.SCAN_CONNECT));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View understand = findText(dialog.getWindow().getDecorView(), screen.getString(R.string.dlg_understand));
        assertNotNull(understand);
        understand.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(EventBus.getDefault().getStickyEvent(Switch2UnConnectModeEvent.class));
    }

    /**
     * Going home (HomeTabContainerActivity.start, here from a pushed notice's notification) closes every screen the app
     * keeps in its ActivityStack but home and the connected screen.
     */
    @Test
    public void goingHomeClosesTheScreensAboveIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ProgramStart.start();
        HomeTabContainerActivity home = ProgramStart.home();
        if (ShadowDialog.getLatestDialog() != null) { // the consent, asked once in the app's run; then the home screen starts the push client
            ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.privacy_dialog_agree));
        }
        AgreementListActivity screen = agreements();
        assertTrue(PushSdk.getInstance().deliver(ConstantUtils.SDP_APP_ID, 1, "{\"title\":\"Class at 9\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // the notification, where the app shows it (the context it keeps from the process's first case)
        List<Notification> shown = shadowOf((NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Robolectric.buildActivity(GoPageActivity.class, shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent()).setup();
        assertTrue(screen.isFinishing());
        assertEquals(HomeTabContainerActivity.class.getName(), ProgramStart.nextActivity().getComponent().getClassName());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
