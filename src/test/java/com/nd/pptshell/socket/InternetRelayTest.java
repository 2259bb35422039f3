package com.nd.pptshell.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.pptshell.App;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.servers.RoomServer;
import com.nd.pptshell.servers.UcServer;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.tools.timer.TimerDependencyImpl;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Connecting over the internet: the room server gives a controller id and the relay's address,
 * and the phone registers with the PC through the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetRelayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final RoomServer room = new RoomServer();
    private final UcServer uc = new UcServer();
    private PcStandIn relay;

    /**
     * What the start (AppStartDelegate.initLocale, initDelay) sets up before a link: the app's
     * paths, context, database and the classroom timer's dependency (the PC's timer orders).
     */
    @Before
    public void startApp() {
        FilePathUtils.init(RuntimeEnvironment.getApplication());
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication());
        App.getApp().setupDatabase();
        DependencyMgr.getInstance().register(TimerDependency.TIMER_DEPENDENCY, new TimerDependencyImpl());
    }

    @After
    public void tearDown() throws Exception {
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        relay.close();
        room.stop();
        uc.stop();
    }

    @Test
    public void thePhoneReachesThePcThroughTheRelay() throws Exception {
        room.start();
        uc.start();
        CommonSdkConstant.init(RuntimeEnvironment.getApplication(), "test");
        CommonSdkConstant.setUrl(UrlKey.SERVER_ROOM_HOST, room.url());
        CommonSdkConstant.setUrl(UrlKey.UC_BASE_URL, uc.baseUrl());
        relay = new PcStandIn(true, "PC far away", tmp.newFolder());
        room.addPc("pc-42", relay.start(0));
        ConstantUtils.PC_ID_V2 = "pc-42";

        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] success = new boolean[1];
        Connection connection = VersionSync.getInternetConnection(ProtoVersion.VERSION_PROTOBUF2)
                .connectCallback(new IConnection.ConnectCallback() {
                    @Override
                    public void onConnectSuccess() {
                        success[0] = true;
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

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(success[0]);
        assertEquals(ConnectionType.INTERNET, GlobalParams.getConnectionType());
        assertTrue(GlobalParams.isRegister2Server());
    }
}
