package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.user.ProgramStart;
import com.nd.smartcan.appfactory.demo.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Courseware links (pptshell://open?type=1...) on mobile data, one starting the program and one while
 * it runs: each opens the local courseware screen, which asks about mobile data; after "Continue" the
 * courseware is downloaded and listed with its size and pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursewareLinkTest {
    private final CoursewareServer server = LocalServers.COURSEWARE;

    @Test
    public void linkedCoursewaresAreDownloadedAfterTheMobileDataNotice() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // as on a phone, where Retrofit hands its callbacks to the main thread
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // on mobile data, a cold start by the first link, through the guide
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        ProgramStart.start(link("c1"));
        for (String id : new String[]{"c1", "c2"}) {
            server.putContent("/x/" + id + ".pptx", ("slides of " + id).getBytes("UTF-8"));
            server.addResource("coursewares", "ch1", id, "Lesson " + id, "${ref-path}/x/" + id + ".pptx", "pptx", 13, 2);
        }
        PrivacyManager.setConfirmed(true); // the consent asked on the first start was given
        ProgramStart.home();
        download("c1");

        // the second link while the program runs: the launcher gets it
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link("c2"))
                .setComponent(new ComponentName(app, SplashActivity.class))).setup().get().onWindowFocusChanged(true);
        download("c2");
    }

    private static Uri link(String id) {
        return Uri.parse("pptshell://open?type=1&e=product&id=" + id + "&name=" + Uri.encode("Lesson " + id)
                + "&url=" + Uri.encode("${ref-path}/x/" + id + ".pptx"));
    }

    /** The local courseware screen the link opens: its mobile data notice -> Continue; the courseware is downloaded. */
    private void download(String id) throws Exception {
        Intent screen = ProgramStart.nextActivity(LocalCourseActivity.class);
        long opened = SystemClock.uptimeMillis();
        LocalCourseActivity local = Robolectric.buildActivity(LocalCourseActivity.class, screen).setup().get();
        // The screen lists its downloads once, 450 ms after it opens, and a quick finger's Continue comes
        // before that: the clock stands still while the course's details come, then runs to their notice.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Dialog notice = null;
        for (int i = 0; i < 250 && notice == null; i++) {
            Thread.sleep(20);
            main.idle();
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next > 0 && next < opened + 450) {
                main.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            }
            notice = ShadowDialog.getLatestDialog();
        }
        assertTrue(Rows.texts(notice.getWindow().getDecorView()), Rows.click(notice.getWindow().getDecorView(), local.getString(R.string.userhome_btn_continue)));
        ShadowDialog.reset();
        ViewGroup rows = local.findViewById(R.id.lv_local_course);
        String row = "Lesson " + id + ".pptx|12.00B|2 slides"; // its size and pages
        for (int i = 0; i < 250 && !shown(rows).contains(row); i++) {
            idle();
        }
        assertTrue(shown(rows), shown(rows).contains(row));
    }

    /** The texts of the rows the list shows: the download's end brings its size to a row listed before. */
    private static String shown(ViewGroup rows) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(Rows.texts(rows.getChildAt(i)));
        }
        return all.toString();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
