package com.nd.pptshell.tools.screenprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.IConnection;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.tools.screenprojection.command.ScreenShotCommand;
import com.nd.pptshell.tools.screenprojection.service.FloatWindowsService;
import com.nd.pptshell.tools.screenprojection.view.PutScreenSettingView;

import com.nd.smartcan.appfactory.demo.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Casting the phone screen to the PC (PutScreenCommand's capture grant → FloatWindowsService): the
 * casting tools float over the screen, and start plus the second confirmation ask the PC on the
 * LAN link to receive the phone's screen with its size.
 */
@RunWith(RobolectricTestRunner.class)
public class CastScreenTest {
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

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
    public void startingTheCastAsksThePcForTheScreen() throws Exception {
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
        AdhocConst.connectType = AdhocConnectType.LAN; // as AppService sets it when it links
        connection.connect();
        assertTrue(done.await(15, TimeUnit.SECONDS));
        pc.awaitOrder(PPTShellMajorOrder.ACTION_USER.ordinal(), 5000);

        Application app = RuntimeEnvironment.getApplication();
        ScreenShotCommand.setResultData(new Intent());
        FloatWindowsService service = Robolectric.buildService(FloatWindowsService.class).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        PutScreenSettingView tools = null;
        for (View view : windows.getViews()) {
            if (view instanceof PutScreenSettingView) {
                tools = (PutScreenSettingView) view;
            }
        }
        assertNotNull(tools);

        tools.findViewById(R.id.btn_put_screen_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View startButton = findByText(confirm.getWindow().getDecorView(), app.getString(R.string.put_screen_start_putting));
        assertNotNull(startButton);
        startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PcStandIn.Order order;
        do {
            order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull(order);
        } while (order.subtype != PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN.ordinal());
        assertEquals(PPTShellControlScreenSync.SCREENSYNC_START.ordinal(), order.cmd());
        service.onDestroy();
    }
}
