package com.nd.pptshell.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.servers.RoomServer;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    private final RoomServer room = LocalServers.ROOM;
    private PcStandIn relay;

    @Before
    public void startApp() throws Exception {
        ProgramStart.start();
    }

    @After
    public void tearDown() throws Exception {
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        relay.close();
    }

    @Test
    public void thePhoneReachesThePcThroughTheRelay() throws Exception {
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
