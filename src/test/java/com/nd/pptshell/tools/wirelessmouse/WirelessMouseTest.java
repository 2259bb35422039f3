/*
 * Checks the wireless mouse tool against a PcStandIn linked to the program. The connected screen's
 * WIRELESS_MOUSE command starts the pad's activity, whose first mouse order to the PC is
 * MOUSE_OPEN, and a click on its right button yields MOUSE_RIGHT_CLICK. ProgramStart.start runs
 * before each test, the test itself creates and connects pc, and tearDown disconnects it.
 * nextMouseAction reads the PC's control orders in arrival order and keeps only the mouse ones.
 */
package com.nd.pptshell.tools.wirelessmouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.R;
import com.nd.pptshell.WirelessMouseActivity;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.socket.SendControlWirelessMouse;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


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

    /**
     * Takes ACTION_CONTROL orders one by one and drops those of another control subtype, so the
     * caller sees only mouse actions. When awaitOrder yields nothing within its 5000 wait, the
     * assertion fails instead of looping on.
     */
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
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        MainNewActivity screen = ProgramStart.connect(pc).get();
        // the connected screen's tool opens the mouse pad
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.WIRELESS_MOUSE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the pad is built from
        // that intent and taken through setup here.
        WirelessMouseActivity activity = Robolectric.buildActivity(WirelessMouseActivity.class, intent).setup().get();
        assertEquals(SendControlWirelessMouse.MOUSE_OPEN, nextMouseAction());

        activity.findViewById(R.id.ll_right_mouse).performClick();
        int action;
        // Repeated MOUSE_OPEN orders are skipped until the click's action arrives.
        do {
            action = nextMouseAction(); // the pad may tell the PC it is open again as it shows
        } while (action == SendControlWirelessMouse.MOUSE_OPEN);
        assertEquals(SendControlWirelessMouse.MOUSE_RIGHT_CLICK, action);
    }
}
