package com.nd.pptshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.event.ConnectFailureEvent;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.newui.HomeTabContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behaviour every screen shares through BaseActivityProxy (loaded by the common BaseActivity): a
 * failed link shows the screen on top a dialog asking to check the PC, and its button leaves
 * connected mode; going home closes the screens above it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreenTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void failedLinkAsksTheScreenOnTopToCheckThePc() {
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication()); // as the start does
        AgreementListActivity screen = Robolectric.buildActivity(AgreementListActivity.class).setup().get();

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

    /** Going home (HomeTabContainerActivity.start) closes every screen the app keeps in its ActivityStack but home and the connected screen. */
    @Test
    public void goingHomeClosesTheScreensAboveIt() {
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication()); // as the start does
        AgreementListActivity screen = Robolectric.buildActivity(AgreementListActivity.class).setup().get();
        HomeTabContainerActivity.start(screen);
        assertTrue(screen.isFinishing());
        assertEquals(HomeTabContainerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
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
