package com.nd.pptshell.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.R;
import com.nd.pptshell.clock.activity.ClockActivity;
import com.nd.pptshell.clock.data.Timer;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTimerOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ByteUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The classroom timer: the PC opening its timer opens the phone's clock screen, where starting the
 * stop watch starts it on the PC (the PC stand-in gets the tick-timer start order for the stop watch).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTimerTest {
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

    private PcStandIn.Order nextTimerOrder() throws InterruptedException {
        while (true) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull("no timer order", order);
            if (order.subtype == PPTShellControlOrder.CONTROL_M2P_TICK_TIMER.ordinal()) {
                return order;
            }
        }
    }

    @Test
    public void startingStopWatchStartsItOnPc() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ProgramStart.connect(pc);
        // the PC opens its timer: the connected screen opens the phone's
        pc.send(PPTShellMajorOrder.ACTION_TIMER.ordinal(), 0, ByteUtil.int2Byte(PPTShellTimerOrder.TICK_TIMER_OPEN.value));
        Intent clock = ProgramStart.nextActivity();
        assertEquals(ClockActivity.class.getName(), clock.getComponent().getClassName());
        ClockActivity activity = Robolectric.buildActivity(ClockActivity.class, clock).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View stopWatch = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.nd.pptshell.clock.fragment.StopWatchFragment) {
                stopWatch = f.getView();
            }
        }
        assertNotNull(stopWatch);
        // The click guard is one object for the whole process; a guard left closed by an earlier
        // test's screen (its reopening was posted to that test's looper) is opened again here.
        java.lang.reflect.Field open = com.nd.pptshell.common.util.ClickResponseHelper.class.getDeclaredField("isResponse");
        open.setAccessible(true);
        open.set(com.nd.pptshell.common.util.ClickResponseHelper.getInstance(activity), true);
        stopWatch.findViewById(R.id.tv_start).performClick();
        PcStandIn.Order order = nextTimerOrder();
        while (order.cmd() != PPTShellTimerOrder.TICK_TIMER_START.value) {
            order = nextTimerOrder();
        }
        String params = new String(order.padding, StandardCharsets.ISO_8859_1);
        assertTrue(params, params.contains("\"type\":" + Timer.STOP_WATCH));
    }

    /** A timer order from the PC: its kind (4) and its JSON. */
    private void pcTimer(PPTShellTimerOrder kind, String json) throws Exception {
        byte[] words = json.getBytes(StandardCharsets.UTF_8);
        byte[] padding = new byte[4 + words.length];
        System.arraycopy(ByteUtil.int2Byte(kind.value), 0, padding, 0, 4);
        System.arraycopy(words, 0, padding, 4, words.length);
        pc.send(PPTShellMajorOrder.ACTION_TIMER.ordinal(), 0, padding);
    }

    /** The PC sets a one-minute count-down, runs it to 30 s and resets it with the clock screen not open: the phone's count-down is at one minute again. */
    @Test
    public void resettingTheCountDownOnThePcRestoresItsSetUpTime() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ProgramStart.connect(pc);
        pcTimer(PPTShellTimerOrder.TICK_TIMER_SET_UP, "{\"type\":2,\"total_millis\":60000}");
        pcTimer(PPTShellTimerOrder.TICK_TIMER_SYN_VALUE, "{\"type\":2,\"total_millis\":30000}");
        pcTimer(PPTShellTimerOrder.TICK_TIMER_RESET, "{\"type\":2}");
        long end = System.currentTimeMillis() + 5000;
        while (TimerFactory.getCountDownTimer().getState() != 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); // the orders reach the timer on the main thread
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, TimerFactory.getCountDownTimer().getState());
        assertEquals(60000, TimerFactory.getCountDownTimer().getRemainingMills());
    }
}
