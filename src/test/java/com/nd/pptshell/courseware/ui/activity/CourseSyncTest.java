package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Previewing a courseware of the courseware tab and syncing it to the user's net disk: the slide
 * images are shown in slide order; logged out, the sync asks to log in, and after the login the
 * courseware service copies it and the net disk lists the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSyncTest {
    private final CoursewareServer server = LocalServers.COURSEWARE;

    @After
    public void tearDown() {
        UCManager.getInstance().logoutForce();
    }

    @Test
    public void previewThenSyncAfterLogin() throws Exception {
        ProgramStart.start();
        server.addResource("coursewares", "c1", "r1", "Fractions", server.url() + "r1.pptx", "pptx", 2048, 3);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> thumbs = new LinkedHashMap<>();
        thumbs.put("Slide10", "http://cs/r1/Slide10.png");
        thumbs.put("cover", "http://cs/r1/cover.png");
        thumbs.put("Slide2", "http://cs/r1/Slide2.png");
        CoursePreviewActivity.startCoursePreviewActivity(list, "r1", thumbs, "Fractions", 2048,
                server.url() + "r1.pptx", 3, "Maths");
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Arrays.asList("http://cs/r1/Slide2.png", "http://cs/r1/Slide10.png"),
                intent.getStringArrayListExtra("key_image_list"));

        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup().get();
        ((TitleBar) preview.findViewById(R.id.title_bar)).getImageButton().performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Rows.click(ask.getWindow().getDecorView(), preview.getString(R.string.courseware_login));
        Intent login = shadowOf(preview).getNextStartedActivityForResult().intent;

        UCManager.getInstance().loginThirdPlatform("weixin", "teacher", "token", null, new LoginCallback() {
            @Override
            public void onSuccess(CurrentUser user) {
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(AccountException e) {
            }
        });
        App.setLogin(true);
        shadowOf(preview).receiveResult(login, Activity.RESULT_OK, null);
        for (int i = 0; i < 150 && server.children(NetDiskServer.ROOT_ID, "file").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Fractions", server.children(NetDiskServer.ROOT_ID, "file").get(0).name);
        for (int i = 0; i < 50 && !preview.getString(R.string.courseware_sync_cloud_success).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)); // the app's toasts show 50 ms later
        }
        assertEquals(preview.getString(R.string.courseware_sync_cloud_success), ShadowToast.getTextOfLatestToast());
    }
}
