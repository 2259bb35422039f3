/*
 * Tests the update flow by driving DownLoadService against the local UpdateServer. Each test
 * publishes a version, sends the check intent and polls sticky EventBus events for the service's
 * answer. The published version code is always set relative to DownloadRepository's current
 * version code, so only strictly newer codes should produce an offer. setUp and tearDown both
 * clear sticky events, so an event left by one test cannot satisfy the next test's wait. The
 * service is created once per test and destroyed afterwards.
 */
package com.nd.pptshell.slidemenu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.nd.pptshell.R;
import com.nd.pptshell.event.UpdateCheckResultEvent;
import com.nd.pptshell.event.UpdateDownloadFileEvent;
import com.nd.pptshell.event.UpdateInstallApkEvent;
import com.nd.pptshell.event.UpdateNotifyResultEvent;
import com.nd.pptshell.servers.UpdateServer;
import com.nd.pptshell.servers.LocalServers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * App update, as settings ("check for updates") and the home screen start it: DownLoadService
 * asks the update server on loopback, the newer version is offered, downloaded and handed to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private UpdateServer server;
    private Application app;
    private ServiceController<DownLoadService> service;

    @Before
    public void setUp() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
        app = RuntimeEnvironment.getApplication();
        server = LocalServers.UPDATE;
        // Sticky events are cleared before the service is created, so waitSticky can only see
        // events this test causes.
        EventBus.getDefault().removeAllStickyEvents();
        service = Robolectric.buildService(DownLoadService.class).create();
    }

    @After
    public void tearDown() {
        // The service is destroyed before sticky events are cleared, so an event it posts while
        // stopping is also removed.
        service.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds in all. It returns null if the
     * event never arrives, so each caller must assert on the result.
     */
    private <T> T waitSticky(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100 && EventBus.getDefault().getStickyEvent(type) == null; i++) {
            Thread.sleep(50);
        }
        return EventBus.getDefault().getStickyEvent(type);
    }

    private void check() {
        // Sends the start-check action through startCommand with flags 0 and start id 1, the same
        // path an intent from the app would take.
        service.withIntent(new Intent(app, DownLoadService.class).setAction(DownLoadService.ACTION_START_CHECK))
                .startCommand(0, 1);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        int current = DownloadRepository.getInstance(app).getVersionCode();
        // Publishes a code one above the app's own, for example 1501 when the current code is
        // 1500. The final flag stays false here and is true only for the gray version published
        // further down.
        server.publish(app.getPackageName(), current + 1, "9.9", "app-9.9.apk", "APK-BYTES", false, false);

        check();
        UpdateCheckResultEvent result = waitSticky(UpdateCheckResultEvent.class);
        assertNotNull(result);
        assertEquals(current + 1, result.bean.versionCode);
        assertEquals("9.9", result.bean.versionName);

        // Posting the download event with the offered bean starts the download. Success shows up
        // as a sticky install event, not as a return value.
        UpdateDownloadFileEvent download = new UpdateDownloadFileEvent();
        download.bean = result.bean;
        EventBus.getDefault().post(download);
        UpdateInstallApkEvent install = waitSticky(UpdateInstallApkEvent.class);
        assertNotNull(install);
        // The file named by install.path must hold exactly the published bytes, so the whole
        // download reached disk.
        assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(install.path).toPath()), StandardCharsets.UTF_8));
        // If no notify event arrives, waitSticky returns null and this line fails with an
        // exception instead of an assertion message.
        assertEquals(app.getString(R.string.update_complete), waitSticky(UpdateNotifyResultEvent.class).describe);
    }

    /** A published version below the app's (1.5.0.0, code 1500) is no update. */
    @Test
    public void anOlderVersionIsNotOffered() throws Exception {
        // Code 1499 is one below the app's 1500, so the check still answers, but with a null bean.
        server.publish(app.getPackageName(), 1499, "1.4.9.9", "old.apk", "OLD", false, false);
        check();
        UpdateCheckResultEvent result = waitSticky(UpdateCheckResultEvent.class);
        assertNotNull(result);
        assertNull(result.bean);
    }

    /** The latest version gets a "no update" result (null bean); a gray install not yet running is not reported. */
    @Test
    public void latestVersionGetsNoOfferAndPendingGrayInstallIsNotReported() throws Exception {
        int current = DownloadRepository.getInstance(app).getVersionCode();
        // An equal code is no update either. The bean is null just as for an older one.
        server.publish(app.getPackageName(), current, "same", "same.apk", "X", false, false);
        check();
        UpdateCheckResultEvent result = waitSticky(UpdateCheckResultEvent.class);
        assertNotNull(result);
        assertNull(result.bean);

        // Code current + 5 with the final flag true makes this the gray version. Its URL and code
        // are copied into the UpdateInfo below.
        UpdateServer.Version gray = server.publish(app.getPackageName(), current + 5, "gray", "gray.apk", "G", false, true);
        UpdateInfo info = new UpdateInfo();
        info.versionCode = gray.versionCode;
        info.downloadUrl = gray.downloadUrl;
        info.gray = true;
        // Downloads the gray version with a null second argument. The gray task has not run an
        // install, so it must not count as complete.
        DownloadRepository.getInstance(app).download(info, null);
        // Both sides agree: the repository reports nothing, and the server has recorded no gray
        // completion.
        assertFalse(DownloadRepository.getInstance(app).reportGrayTaskComplete());
        assertTrue(server.grayCompleted().isEmpty());
    }
}
