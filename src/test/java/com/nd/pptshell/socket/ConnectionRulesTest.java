/*
 * Checks VersionSync's choice of protocol and its list of connection ways. The static
 * ConstantUtils.BLUETOOTH_MAC decides whether Bluetooth ways are built, so each test sets it and
 * resets it to null.
 */
package com.nd.pptshell.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which ways to the PC are tried, and in what order.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {

    @Test
    public void theNewestCommonProtocolIsChosen() {
        // BYTE comes first in the list, yet PROTOBUF2 is chosen, so the choice does not follow
        // list order. An empty list gives null.
        assertEquals(ProtoVersion.VERSION_PROTOBUF2,
                VersionSync.getMatchVersion(Arrays.asList(ProtoVersion.VERSION_BYTE, ProtoVersion.VERSION_PROTOBUF2)));
        assertEquals(ProtoVersion.VERSION_BYTE, VersionSync.getMatchVersion(Collections.singletonList(ProtoVersion.VERSION_BYTE)));
        assertNull(VersionSync.getMatchVersion(Collections.<ProtoVersion>emptyList()));
    }

    @Test
    public void lanWaysComeFirstAndBluetoothOnlyWithAMac() {
        // With no MAC set, the LAN list holds no Bluetooth ways.
        ConstantUtils.BLUETOOTH_MAC = null;
        List<Connection.Builder> ways = VersionSync.getAllConnection(
                Arrays.asList(new byte[] {(byte) 192, (byte) 168, 1, 5}, new byte[] {10, 0, 0, 2}));
        // Two addresses give five ways: PROTOBUF2 for each address in the given order, then one
        // internet way, then BYTE ways. Only indices 0 to 3 are checked by content.
        assertEquals(5, ways.size());
        assertEquals("LAN/VERSION_PROTOBUF2/192.168.1.5:30001", ways.get(0).toString());
        assertEquals("LAN/VERSION_PROTOBUF2/10.0.0.2:30001", ways.get(1).toString());
        assertEquals(ConnectionType.INTERNET, ways.get(2).connectionType);
        assertEquals("LAN/VERSION_BYTE/192.168.1.5:30001", ways.get(3).toString());

        ConstantUtils.BLUETOOTH_MAC = "00:11:22:33:44:55";
        List<Connection.Builder> bluetooth = VersionSync.getBluetoohConnections();
        // The MAC is reset right after building the list, before any assertion can fail, so later
        // tests see null again.
        ConstantUtils.BLUETOOTH_MAC = null;
        assertEquals(2, bluetooth.size());
        assertEquals(ConnectionType.BLUETOOTH, bluetooth.get(0).connectionType);
    }
}
