package com.nd.sdp.ppt.android.screenlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.command.ScreenLiveCommand;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;

import com.nd.smartcan.appfactory.demo.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Camera live to the PC (ScreenLiveCommand → RecordByCodecActivity): the command opens the camera
 * page, and the page showing asks the PC on the LAN link to receive the phone's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        AdhocConst.connectType = AdhocConnectType.NONE;
        if (pc != null) {
            pc.close();
        }
    }

    /** The program's start: the launcher screen, up to the next screen it opens. */
    private static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the downloader library's own service is not part of these jobs (Robolectric would hand it a null binder)
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FileDownloadService.SharedMainProcessService.class));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        splash.onWindowFocusChanged(true);
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the start's delayed part (App: initDelay)
    }

    @Test
    public void theCameraPageOpensAndAsksThePcToShowIt() throws Exception {
        start();
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        AdhocConst.connectType = AdhocConnectType.LAN; // as AppService sets it when it links
        ProgramStart.connect(pc);
        pc.awaitOrder(PPTShellMajorOrder.ACTION_USER.ordinal(), 5000);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ScreenLiveCommand(host, null).execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent page = shadowOf(host).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(RecordByCodecActivity.class.getName(), page.getComponent().getClassName());

        RecordByCodecActivity camera = Robolectric.buildActivity(RecordByCodecActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        PcStandIn.Order order;
        do {
            order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull(order);
        } while (order.subtype != PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN.ordinal());
        assertEquals(PPTShellControlScreenSync.SCREENSYNC_START.ordinal(), order.cmd());
    }
}
