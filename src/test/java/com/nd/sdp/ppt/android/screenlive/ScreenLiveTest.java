package com.nd.sdp.ppt.android.screenlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.bean.AdhocConnectType;
import com.nd.pptshell.adhoc.common.AdhocConst;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;


import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Camera live to the PC (ScreenLiveCommand → RecordByCodecActivity): the connected screen's tool
 * opens the camera page, which shows its record and photo buttons, and the page showing asks the PC on the LAN
 * link to receive the phone's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
        AdhocConst.connectType = AdhocConnectType.NONE;
    }

    @Test
    public void theCameraPageOpensAndAsksThePcToShowIt() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        MainNewActivity screen = ProgramStart.connect(pc).get();

        // the connected screen's tool opens the camera page
        EventBus.getDefault().post(new ExecuteCommandEvent(Command.SCREEN_LIVE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(RecordByCodecActivity.class.getName(), page.getComponent().getClassName());

        // the user lets the page use the camera and the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordByCodecActivity camera = Robolectric.buildActivity(RecordByCodecActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        // the page shows its record and photo buttons with their words, and the picture quality
        assertEquals(camera.getString(R.string.ppt_sl_start_record), ((TextView) camera.findViewById(R.id.tv_start_record)).getText().toString());
        assertEquals(camera.getString(R.string.dlg_take_photo), ((TextView) camera.findViewById(R.id.tv_take_photo)).getText().toString());
        for (int id : new int[]{R.id.iv_record, R.id.tv_start_record, R.id.iv_take_photo, R.id.tv_take_photo, R.id.tv_srl_definition, R.id.iv_back}) {
            assertTrue(camera.getResources().getResourceEntryName(id), ProgramStart.showsInside(camera.findViewById(id)));
        }
        PcStandIn.Order order;
        do {
            order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull(order);
        } while (order.subtype != PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN.ordinal());
        assertEquals(PPTShellControlScreenSync.SCREENSYNC_START.ordinal(), order.cmd());

        // the quality word opens its menu: each quality on one line in the menu's width
        camera.findViewById(R.id.tv_srl_definition).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        ListView rows = menu.getContentView().findViewById(R.id.lv_netdisk_pop_listview);
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            assertTrue(row.getText().toString(), row.getWidth() <= menu.getWidth() && ProgramStart.oneLine(row));
        }
    }
}
