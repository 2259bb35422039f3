package com.nd.pptshell.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Linking from the home screen: a PC's QR code scanned from the connect button links to the PC and
 * opens the connected screen, and the drawer lists the PC; the PC putting the phone off returns to
 * the home screen, and the saved link in the drawer reconnects when tapped, as does a new scan of
 * another PC, each staying linked with its own saved row; a code that is not a PC's ends in the
 * scan failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLinkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private final List<ActivityController<MainNewActivity>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        ProgramStart.start();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<MainNewActivity> screen : screens) {
            screen.pause().stop().destroy(); // its screen leaves the event bus
        }
        ProgramStart.disconnect(pc);
        ConstantUtils.PPT_PLAY_STATUS = false;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The PC puts the phone off: after its notice ("Link lost") the connected screen closes back to the home screen. */
    private void putOffByThePc(ActivityController<MainNewActivity> screen) throws Exception {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
    }

    /** The new link's connected screen stays up, and the PC gets its orders (it plays when asked). */
    private void staysLinked(Intent connected) throws Exception {
        screens.add(Robolectric.buildActivity(MainNewActivity.class, connected).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(GlobalParams.isConnected());
        assertFalse(screens.get(screens.size() - 1).get().isFinishing());
        ProgramStart.play();
    }

    /** The saved row of that PC in the drawer: its name and its time (or "Linked"). */
    private static String[] savedRow(ListView links, int pcId) {
        View row = links.getAdapter().getView(savedPlace(links, pcId), null, links);
        return new String[]{((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString()};
    }

    /** The place of that PC in the list of saved PCs. */
    private static int savedPlace(ListView links, int pcId) {
        for (int i = 0; i < links.getAdapter().getCount(); i++) {
            if (((LinkInfo) links.getAdapter().getItem(i)).getPcId() == pcId) {
                return i;
            }
        }
        throw new AssertionError("no saved row of " + pcId);
    }

    @Test
    public void aScannedPcLinksAndItsDrawerRowReconnectsAfterThePcPutsThePhoneOff() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ActivityController<MainNewActivity> screen = ProgramStart.connect(pc);
        screens.add(screen);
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

        putOffByThePc(screen);
        assertNotEquals(links.getContext().getString(R.string.label_connected), savedRow(links, 1001)[1]);

        // the saved link, tapped in the drawer, links again (quick connect) and opens the connected screen
        links.performItemClick(links.getAdapter().getView(0, null, links), 0, links.getAdapter().getItemId(0));
        staysLinked(ProgramStart.nextActivity(MainNewActivity.class));
    }

    /** The PC's put-off notice is the one still shown when the phone leaves the app and comes back to it. */
    @Test
    public void thePutOffNoticeStaysWhenTheAppComesBack() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ActivityController<MainNewActivity> screen = ProgramStart.connect(pc);
        screens.add(screen);
        pc.send(PPTShellMajorOrder.ACTION_USER.ordinal(), PPTShellUserOrder.USER_PC_DISCONNECT_PHONE.ordinal(),
                "{\"deviceName\":\"Classroom PC\"}".getBytes("UTF-8"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        String notice = screen.get().getString(R.string.dlg_already_disconnect_text, "Classroom PC");
        assertEquals(notice, ((TextView) ShadowDialog.getLatestDialog().findViewById(com.nd.pptshell.ui.dialog.R.id.content_txt)).getText().toString());

        screen.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(notice, ((TextView) ShadowDialog.getLatestDialog().findViewById(com.nd.pptshell.ui.dialog.R.id.content_txt)).getText().toString());
    }

    /** After the put-off a second PC is scanned: it stays linked, and each saved row shows its own PC. */
    @Test
    public void aSecondPcScannedAfterThePutOffStaysLinkedUnderItsOwnRow() throws Exception {
        linkTheLabPcAfterTheClassroomPcsPutOff();

        final ListView links = ProgramStart.homeScreen().findViewById(R.id.lv_connect_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return links.getAdapter().getCount() == 2 && "Lab PC".equals(savedRow(links, 1002)[0]);
            }
        });
        String linked = links.getContext().getString(R.string.label_connected);
        assertEquals(linked, savedRow(links, 1002)[1]);
        assertEquals("Classroom PC", savedRow(links, 1001)[0]);
        assertNotEquals(linked, savedRow(links, 1001)[1]);
    }

    @Test
    public void aCodeThatIsNotAPcsShowsTheScanFailure() throws Exception {
        CaptureActivity scanner = ProgramStart.scan("https://example.org/lesson");
        assertFalse(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.dlg_cannot_scan_qrcode),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.nd.pptshell.ui.dialog.R.id.title)).getText().toString());
        assertFalse(GlobalParams.isConnected());
    }

    /** The shown row of that PC in the home screen's list of saved PCs. */
    private static View shownRow(ListView links, int pcId) {
        shadowOf(Looper.getMainLooper()).idle();
        return links.getChildAt(savedPlace(links, pcId) - links.getFirstVisiblePosition());
    }

    /**
     * Two PCs linked, each put off: a finger's swipe to the left on a saved row opens its menu and
     * links nowhere; its Delete removes that PC, the other stays and links on a tap, and a new start
     * lists only the other.
     */
    @Test
    public void aSavedRowSwipedLeftLinksNowhereAndItsDeleteRemovesIt() throws Exception {
        linkTheLabPcAfterTheClassroomPcsPutOff();
        putOffByThePc(screens.get(screens.size() - 1));

        ProgramStart.finger(ProgramStart.homeScreen().findViewById(R.id.rl_drawer_handle_container), 0.5f, 0.5f); // the drawer opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView links = ProgramStart.homeScreen().findViewById(R.id.lv_connect_list);
        View row = shownRow(links, 1001);
        ProgramStart.finger(row, 0.8f, 0.2f);
        for (int i = 0; i < 40; i++) { // a link would reach the Lab PC (the same address) by now
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertFalse(GlobalParams.isConnected());
        View delete = ProgramStart.find(row, links.getContext().getString(R.string.label_del));
        assertTrue(ProgramStart.showsInside(delete));

        ProgramStart.finger(delete, 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, links.getAdapter().getCount());
        ProgramStart.finger(shownRow(links, 1002), 0.5f, 0.5f); // a tap on the other row links to it
        staysLinked(ProgramStart.nextActivity(MainNewActivity.class));

        ProgramStart.disconnect(null); // a new start from the launcher lists only the other PC
        ProgramStart.start();
        ProgramStart.home();
        links = ProgramStart.homeScreen().findViewById(R.id.lv_connect_list);
        assertEquals(1, links.getAdapter().getCount());
        assertEquals("Lab PC", savedRow(links, 1002)[0]);
    }

    /** The Classroom PC (1001) linked and put off by the PC, then the Lab PC (1002, the same address) scanned: it stays linked. */
    private void linkTheLabPcAfterTheClassroomPcsPutOff() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ActivityController<MainNewActivity> screen = ProgramStart.connect(pc);
        screens.add(screen);
        putOffByThePc(screen);
        pc.close();
        pc = new PcStandIn(false, "Lab PC", tmp.newFolder());
        pc.start();
        ProgramStart.scan("1002&&127.0.0.1&ipfin");
        staysLinked(ProgramStart.nextActivity(MainNewActivity.class));
    }
}
