package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Previewing a courseware of the courseware tab and syncing it to the user's net disk: the slide
 * images are shown in slide order; logged out, the sync asks to log in, and after the login on the
 * login screen it opens the courseware service copies it and the net disk lists the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSyncTest {
    private final CoursewareServer server = LocalServers.COURSEWARE;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
        UCManager.getInstance().logoutForce();
        App.setLogin(false);
    }

    @Test
    public void previewThenSyncAfterLogin() throws Exception {
        // as on a phone, where Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramStart.start();
        ProgramStart.online();
        server.addResource("coursewares", "c1", "r1", "Fractions", server.url() + "r1.pptx", "pptx", 2048, 10);

        // found from the courseware tab, its slide images preview in slide order (Slide10 last)
        View found = Rows.search("frac", "Fractions").findViewById(R.id.resource_list_fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app takes taps a moment apart
        assertTrue(Rows.texts(found), Rows.tapRow(found, "Fractions"));
        Intent intent = ProgramStart.nextActivity(CoursePreviewActivity.class);
        List<String> slides = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            slides.add(server.url() + "r1/Slide" + i + ".png");
        }
        assertEquals(slides, intent.getStringArrayListExtra("key_image_list"));

        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app takes taps a moment apart
        ((TitleBar) preview.findViewById(R.id.title_bar)).getImageButton().performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(Rows.click(ask.getWindow().getDecorView(), preview.getString(R.string.courseware_login)));
        UserLoginActivity login = ProgramStart.open(UserLoginActivity.class);
        UCManager.getInstance().registerUser("13800000007", "secret12", "000000", null, null, null, "Teacher", 0, "+86");
        ProgramStart.logIn(login, "13800000007", "secret12");
        shadowOf(preview).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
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
