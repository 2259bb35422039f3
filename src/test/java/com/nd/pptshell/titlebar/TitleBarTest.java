package com.nd.pptshell.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.courseware.ui.activity.CoursewareLibListActivity;
import com.nd.pptshell.event.FileDownloadCountEvent;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.register.RegisterActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The shared title bar on the screens that show it: the login screen's (Mine → sign in) right
 * control is its Register text and reaches the screen's listener, its back control closes it; the
 * courseware tab's right control is its search image, and the download count on its local
 * courseware button hides at zero.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void controlsReachTheListenerAndFollowTheLevel() throws Exception {
        ProgramStart.start();
        UserLoginActivity login = ProgramStart.loginScreen();
        TitleBar bar = login.findViewById(R.id.titlebar_view);
        assertEquals(View.VISIBLE, bar.getRightButton().getVisibility());
        assertEquals(View.GONE, bar.getImageButton().getVisibility());
        bar.getRightButton().performClick();
        ProgramStart.nextActivity(RegisterActivity.class);
        ArrayList<View> back = new ArrayList<>();
        bar.findViewsWithText(back, "back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(login.isFinishing());

        TitleBar tabBar = ProgramStart.tab(1, CoursewareLibListActivity.class).findViewById(R.id.tb_courseware_title_bar);
        assertEquals(View.VISIBLE, tabBar.getImageButton().getVisibility());
        assertEquals(View.GONE, tabBar.getRightButton().getVisibility());
        View badge = ((android.view.ViewGroup) tabBar.getPlayButonView().getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());
        EventBus.getDefault().post(new FileDownloadCountEvent(120));
        assertEquals("99+", ((android.widget.TextView) badge).getText().toString());
        EventBus.getDefault().post(new FileDownloadCountEvent(0));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
