package com.nd.pptshell.operating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.event.OptActivityShowDialogEvent;
import com.nd.pptshell.guide.GuideActivity;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.operating.view.OperatingActivitiesView;
import com.nd.pptshell.servers.OperatingServer;
import com.nd.pptshell.user.ProgramStart;
import com.nd.smartcan.appfactory.demo.RobolectricHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The campaign pop-up of the home page: a running campaign the server recommends for the pop-up
 * place comes up over the page at the start (an expired one does not) once its page is ready, and
 * is not shown again on a later visit.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignPopupTest {
    private final OperatingServer server = new OperatingServer();

    @After
    public void tearDown() {
        server.stop();
    }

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
        RobolectricHost.prepare(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ProgramStart.start();
        server.start();
        CommonSdkConstant.setUrl(UrlKey.OPERATING_ACTIVITY_HOST, server.url());
        server.addEvent(8, "Summer lessons", "1", "http://127.0.0.1/summer", campaignEnd);
        Robolectric.buildActivity(GuideActivity.class).setup().get().onEnd();
        HomeTabContainerActivity container = Robolectric.buildActivity(HomeTabContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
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

    @Test
    public void aRunningCampaignPopsUpAtStart() throws Exception {
        assertNotNull("the campaign did not come up", popupAtStart(System.currentTimeMillis() + 3600_000));
    }

    @Test
    public void anExpiredCampaignDoesNotPopUp() throws Exception {
        assertNull(popupAtStart(System.currentTimeMillis() - 1000));
    }

    @Test
    public void aRunningCampaignPopsUpOnce() throws Exception {
        ProgramStart.start();
        server.start();
        CommonSdkConstant.setUrl(UrlKey.OPERATING_ACTIVITY_HOST, server.url());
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
