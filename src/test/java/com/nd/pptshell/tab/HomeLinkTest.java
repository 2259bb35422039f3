package com.nd.pptshell.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Linking from the home screen: a PC's QR code scanned from the connect button links to the PC and
 * opens the connected screen, and the drawer lists the PC; the PC putting the phone off returns to
 * the home screen, and the saved link in the drawer reconnects when tapped; a code that is not a
 * PC's ends in the scan failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLinkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @Before
    public void start() throws Exception {
        ProgramStart.start();
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void aScannedPcLinksAndItsDrawerRowReconnectsAfterThePcPutsThePhoneOff() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ActivityController<MainNewActivity> screen = ProgramStart.connect(pc);
        assertEquals("Classroom PC", GlobalParams.pcName);
        final ListView links = ProgramStart.homeScreen().findViewById(R.id.lv_connect_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return links.getAdapter() != null && links.getAdapter().getCount() == 1;
            }
        });
        TextView name = links.getAdapter().getView(0, null, links).findViewById(R.id.tv_name);
        assertEquals("Classroom PC", name.getText().toString());

        // the PC puts the phone off: after its notice the connected screen closes back to the home screen
        pc.send(PPTShellMajorOrder.ACTION_USER.ordinal(), PPTShellUserOrder.USER_PC_DISCONNECT_PHONE.ordinal(),
                "{\"deviceName\":\"Classroom PC\"}".getBytes("UTF-8"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GlobalParams.isConnected() && ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(com.nd.pptshell.ui.dialog.R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());

        // the saved link, tapped in the drawer, links again (quick connect) and opens the connected screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        links.performItemClick(links.getAdapter().getView(0, null, links), 0, links.getAdapter().getItemId(0));
        ProgramStart.nextActivity(MainNewActivity.class);
        assertTrue(GlobalParams.isConnected());
    }

    @Test
    public void aCodeThatIsNotAPcsShowsTheScanFailure() throws Exception {
        CaptureActivity scanner = ProgramStart.scan("https://example.org/lesson");
        assertFalse(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.dlg_cannot_scan_qrcode),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.nd.pptshell.ui.dialog.R.id.title)).getText().toString());
        assertFalse(GlobalParams.isConnected());
    }
}
