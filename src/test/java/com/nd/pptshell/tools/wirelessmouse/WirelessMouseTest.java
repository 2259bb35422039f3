package com.nd.pptshell.tools.wirelessmouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.nd.pptshell.R;
import com.nd.pptshell.WirelessMouseActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.socket.SendControlWirelessMouse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The wireless mouse (connected screen → wireless mouse): the pad opens the PC's mouse mode and
 * its right button clicks on the PC, over the link to the PC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WirelessMouseTest {
    @org.junit.Before
    public void startProgram() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
    }

    private void connect() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ProgramStart.connect(pc);
    }

    private int nextMouseAction() throws InterruptedException {
        while (true) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull("no mouse order", order);
            if (order.subtype == PPTShellControlOrder.CONTROL_M2P_WIRELESS_MOUSE.ordinal()) {
                return order.cmd();
            }
        }
    }

    @Test
    public void padOpensMouseAndRightButtonClicks() throws Exception {
        connect();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WirelessMouseActivity.class)
                .putExtra("orientation", 1);
        WirelessMouseActivity activity = Robolectric.buildActivity(WirelessMouseActivity.class, intent).setup().get();
        assertEquals(SendControlWirelessMouse.MOUSE_OPEN, nextMouseAction());

        activity.findViewById(R.id.ll_right_mouse).performClick();
        assertEquals(SendControlWirelessMouse.MOUSE_RIGHT_CLICK, nextMouseAction());
    }
}
