package com.nd.pptshell.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.servers.RoomServer;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Connecting over the internet when the LAN way fails: scanned from the home screen, the PC's code
 * names its internet id, the room server gives a controller id and the relay's address, and the
 * phone registers with the PC through the relay and opens the connected screen.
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
        ProgramStart.disconnect(relay);
    }

    @Test
    public void thePhoneReachesThePcThroughTheRelay() throws Exception {
        relay = new PcStandIn(true, "PC far away", tmp.newFolder());
        room.addPc("pc-42", relay.start(0));
        // the PC's code names its internet id; no PC answers on the LAN
        ProgramStart.link(ProgramStart.PC_ID + "&&127.0.0.1&ipfin&pcid&pc-42");
        assertEquals(ConnectionType.INTERNET, GlobalParams.getConnectionType());
        assertTrue(GlobalParams.isRegister2Server());
    }
}
