package com.nd.pptshell.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.global.GlobalParams;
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

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The remote-control tools against the PC stand-in on loopback: from the connected screen
 * (MainNewActivity's HostNewFragment and its commands), a tool the PC runs (the encourage card)
 * goes out by its menu id; page turning while a slide show plays, and the first page's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        ConstantUtils.PPT_PLAY_STATUS = false;
        if (pc != null) {
            pc.close();
        }
    }

    private void connect() throws Exception {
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

    @Test
    public void pagesTurnOnThePcAndTheEncourageCardOpensThere() throws Exception {
        connect();
        int control = PPTShellMajorOrder.ACTION_CONTROL.ordinal();

        ConstantUtils.PPT_PLAY_STATUS = true;
        PageTool.toNextPage();
        PcStandIn.Order next = pc.awaitOrder(control, 5000);
        assertNotNull(next);
        assertEquals(PPTShellControlOrder.CONTROL_M2P_PPT.ordinal(), next.subtype);
        assertEquals(PPTShellControlPPTOrder.PPTSC_NEXT.ordinal(), next.cmd());

        // on the first page "previous" stays on the phone
        GlobalParams.showingThumbPageNum = 1;
        PageTool.toPrePage();
        assertNull(pc.awaitOrder(control, 500));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new EncourageV3Command(activity, null).execute();
        PcStandIn.Order menu = pc.awaitOrder(control, 5000);
        assertEquals(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL.ordinal(), menu.subtype);
        String json = new String(menu.padding, Charset.defaultCharset()).trim();
        assertTrue(json, json.contains(String.valueOf(MenuOrder.MENU_ENCOURAGE_V3.getValue())));
    }

    @Test
    public void theConnectedScreensCommandsReachThePc() throws Exception {
        connect();
        Application app = RuntimeEnvironment.getApplication();
        MainNewActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Robolectric.buildActivity(MainNewActivity.class, intent).setup();
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.ENCOURAGE_V3));
        shadowOf(Looper.getMainLooper()).idle();
        PcStandIn.Order menu = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
        assertNotNull(menu);
        assertEquals(PPTShellControlOrder.CONTROL_M2P_MENU_TOOL.ordinal(), menu.subtype);
    }
}
