package com.nd.pptshell.operating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.OperatingActivitiesJsModule;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.operating.view.OperatingActivitiesView;
import com.nd.pptshell.servers.OperatingServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The campaign pop-up of the home page: a running campaign the server recommends for the pop-up
 * place comes up over the page at the start (an expired one does not).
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

    /** Taps the view that shows the text (a dialog's button). */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * From the launcher to the home screen (the first run's guide, then its Start, the privacy
     * consent and the permissions given) while the server recommends a campaign: its pop-up, if any.
     */
    private OperatingActivitiesView popupAtStart(long campaignEnd) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ProgramStart.start();
        server.addEvent(8, "Summer lessons", "1", "http://127.0.0.1/summer", campaignEnd);
        HomeTabContainerActivity container = ProgramStart.home();
        if (ShadowDialog.getLatestDialog() != null) { // the consent is asked once in the app's run
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), container.getString(R.string.privacy_dialog_agree));
        }
        View screen = container.getWindow().getDecorView();
        for (int i = 0; i < 80 && popup(screen) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return popup(screen);
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
    }

    @Test
    public void aRunningCampaignPopsUpAtStart() throws Exception {
        OperatingActivitiesView popup = popupAtStart(System.currentTimeMillis() + 3600_000);
        assertNotNull("the campaign did not come up", popup);
        // the page asks for its pop-up through its bridge (the script Robolectric's page cannot run): the page's place fills its card, above Close
        WebView page = ProgramStart.find(popup, WebView.class);
        Object bridge = shadowOf(page).getJavascriptInterface(new OperatingActivitiesJsModule().getEntryName());
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "showDialog", null);
        shadowOf(Looper.getMainLooper()).idle();
        View card = popup.findViewById(R.id.v_web_container);
        View pages = popup.findViewById(R.id.fl_web_container);
        assertTrue(ProgramStart.showsInside(pages));
        assertEquals(card.getHeight(), pages.getHeight());
        assertTrue(ProgramStart.showsInside(ProgramStart.find(popup, popup.getContext().getString(R.string.close))));
    }

    @Test
    public void anExpiredCampaignDoesNotPopUp() throws Exception {
        assertNull(popupAtStart(System.currentTimeMillis() - 1000));
    }
}
