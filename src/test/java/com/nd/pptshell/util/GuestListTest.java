package com.nd.pptshell.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.pptshell.bean.GuestInfo;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The guests the PC reports beside the phone (HandleUserHelper into GuestInfoHelper's list, which
 * no screen shows): a guest that comes online is listed under its name, and the PC's rename of it
 * is the name the list then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ProgramStart.disconnect(pc);
    }

    /** A user order from the PC: the guest's id, the ints that follow it, then the name. */
    private void pcSays(PPTShellUserOrder order, String name, int... ints) throws Exception {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer padding = ByteBuffer.allocate(4 * ints.length + text.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : ints) {
            padding.putInt(value);
        }
        pc.send(PPTShellMajorOrder.ACTION_USER.ordinal(), order.ordinal(), padding.put(text).array());
    }

    /** The name the guest list holds for that guest (null: not listed). */
    @SuppressWarnings("unchecked")
    private static String guestName(int id) throws Exception {
        Field field = GuestInfoHelper.class.getDeclaredField("guests");
        field.setAccessible(true);
        synchronized (GuestInfoHelper.class) {
            for (GuestInfo guest : (List<GuestInfo>) field.get(null)) {
                if (guest.id == id) {
                    return guest.name;
                }
            }
        }
        return null;
    }

    private static void waitForGuest(int id, String name) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!name.equals(guestName(id))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("guest " + id + " is listed as " + guestName(id) + ", not " + name, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void aGuestThePcRenamesIsListedUnderTheNewName() throws Exception {
        ProgramStart.start();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        screen = ProgramStart.connect(pc);

        pcSays(PPTShellUserOrder.GUEST_ONLINE, "Tom", 57, 1);
        waitForGuest(57, "Tom");
        pcSays(PPTShellUserOrder.GUEST_MODIFY_NAME, "Lily", 57);
        waitForGuest(57, "Lily");
    }
}
