package com.nd.pptshell.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nd.pptshell.WirelessMouseActivity;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
import com.nd.smartcan.appfactory.demo.SplashActivity;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.IConnection;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.tools.Page.PageTool;
import com.nd.pptshell.util.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The remote-control tools against the PC stand-in on loopback, after the program's start (the
 * launcher): page turning while a slide show plays and the first page's limit, the encourage card,
 * and the connected screen (MainNewActivity's HostNewFragment and its commandMap) running its
 * commands: encourage, the wireless-mouse launcher, play, black screen, and the laser, which lifts
 * the black screen (the tools close each other).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy(); // its commands leave the event bus
        }
        ConstantUtils.PPT_PLAY_STATUS = false;
        ConstantUtils.BLACK_SCERRN_STATUS = false;
        ConstantUtils.LASER_POINTER_STATUS = false;
        ConstantUtils.SPOTLIGHT_STATUS = false;
        ConstantUtils.MAGNIFYING_GLASS_STATUS = false;
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        ConstantUtils.PPT_PLAY_STATUS = false;
        if (pc != null) {
            pc.close();
        }
    }

    /** The program's start: the manifest's launcher (SplashActivity) until it opens the next page, then the start's delayed part. */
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AppStartDelegate.initDelay, 300 ms after App.onCreate
    }

    private void connect() throws Exception {
        start();
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        final CountDownLatch done = new CountDownLatch(1);
        Connection connection = new Connection.Builder()
                .protoVersion(ProtoVersion.VERSION_BYTE)
                .connectionType(ConnectionType.LAN)
                .host("127.0.0.1")
                .port(pc.start(0))
                .connectCallback(new IConnection.ConnectCallback() {
                    @Override
                    public void onConnectSuccess() {
                        done.countDown();
                    }

                    @Override
                    public void onConnectFailure() {
                        done.countDown();
                    }
                })
                .create();
        GlobalParams.currentConnection = connection;
        connection.connect();
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertTrue(GlobalParams.isConnected());
        pc.awaitOrder(PPTShellMajorOrder.ACTION_USER.ordinal(), 5000);
    }

    /** Opens the connected screen (MainNewActivity with HostNewFragment and its commands) as the home screen does. */
    private void openConnectedScreen() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get(); // the screen that opens it
        MainNewActivity.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        screen = Robolectric.buildActivity(MainNewActivity.class, intent).setup();
    }

    /** The next control order of that kind the PC gets within the time, passing over other orders. */
    private PcStandIn.Order awaitControl(PPTShellControlOrder kind, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), left);
            if (order != null && order.subtype == kind.ordinal()) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void pagesTurnOnThePcAndTheEncourageCardOpensThere() throws Exception {
        connect();

        ConstantUtils.PPT_PLAY_STATUS = true;
        PageTool.toNextPage();
        PcStandIn.Order next = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(next);
        assertEquals(PPTShellControlPPTOrder.PPTSC_NEXT.ordinal(), next.cmd());

        // on the first page "previous" stays on the phone
        GlobalParams.showingThumbPageNum = 1;
        PageTool.toPrePage();
        assertNull(awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 500));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new EncourageV3Command(activity, null).execute();
        PcStandIn.Order menu = awaitControl(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL, 5000);
        assertNotNull(menu);
        String json = new String(menu.padding, Charset.defaultCharset()).trim();
        assertTrue(json, json.contains(String.valueOf(MenuOrder.MENU_ENCOURAGE_V3.getValue())));
    }

    @Test
    public void theConnectedScreensCommandsReachThePc() throws Exception {
        connect();
        openConnectedScreen();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.ENCOURAGE_V3));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order menu = awaitControl(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL, 5000);
        assertNotNull(menu);
        assertEquals(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL.ordinal(), menu.subtype);

        // a launcher command: the wireless mouse opens its own screen
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.WIRELESS_MOUSE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent mouse = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(mouse);
        assertEquals(WirelessMouseActivity.class.getName(), mouse.getComponent().getClassName());
    }

    @Test
    public void playThenBlackScreenAndLaserFromTheConnectedScreen() throws Exception {
        connect();
        openConnectedScreen();

        // play from the first page (the play-way dialog skipped, as the tool box asks)
        Bundle noDialog = new Bundle();
        noDialog.putBoolean(PlayPptCommand.EXTRA_IS_NEED_SHOW_PLAY_WAY_DIALOG, false);
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.PLAY_PPT, noDialog));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order play = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(play);
        assertEquals(PPTShellControlPPTOrder.PPTSC_PLAY.ordinal(), play.cmd());
        ConstantUtils.PPT_PLAY_STATUS = true; // as the PC's answer sets it

        EventBus.getDefault().post(new ExecuteCommandEvent(Command.BLACK_SCREEN));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order black = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(black);
        assertEquals(PPTShellControlPPTOrder.PPTSC_BLACK_SCREEN.ordinal(), black.cmd());

        // the laser is one of the tools that close each other: the black screen is lifted on the PC
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.LASER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PcStandIn.Order lifted = awaitControl(PPTShellControlOrder.CONTROL_M2P_PPT, 5000);
        assertNotNull(lifted);
        assertEquals(PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN.ordinal(), lifted.cmd());
        assertTrue(ConstantUtils.LASER_POINTER_STATUS);
    }
}
