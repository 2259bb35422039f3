/*
 * Checks the media control screen driven by PC media pushes. mediaOrder builds each push as a
 * little-endian order code followed by NUL-terminated JSON. A play push makes the phone start
 * MediaControlActivity, which the tests build from the recorded intent. They then wait for its
 * MediaView to show the reported playing state, length and volume, and the status
 * MediaStatusManager stores under the media id. Taps on pause, mute and Close are checked against
 * the ACTION_CONTROL orders the PcStandIn receives. One test changes the default locale and
 * restores it afterwards.
 */
package com.nd.pptshell.tools.mediacontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.mediacontrol.MediaStatusManager;
import com.nd.pptshell.mediacontrol.MediaView;
import com.nd.pptshell.mediacontrol.model.MediaStatus;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellMediaControlOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.tools.mediacontrol.ui.activity.MediaControlActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Controlling a video playing on the PC: what the PC reports (play, length, volume) shows on the
 * control screen and is remembered for the media; the pause button pauses it on the PC, and Close
 * closes the control screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {
    /**
     * Runs before every test; each test makes its own PcStandIn and connects to it.
     */
    @org.junit.Before
    public void startProgram() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        // Closes the link each test made with its own PcStandIn.
        ProgramStart.disconnect(pc);
    }

    /** A media order as the PC pushes it: the order code (4 bytes, low byte first), then JSON. */
    private static byte[] mediaOrder(PPTShellMediaControlOrder order, String json) throws Exception {
        // Layout of a push: the order's value in 4 bytes, then the UTF-8 JSON, then a zero byte. A
        // value of 0x00000102 gives 02 01 00 00 ahead of the JSON.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int code = order.value;
        // Each cast keeps the low 8 bits of the shifted value, lowest byte first.
        out.write(new byte[]{(byte) code, (byte) (code >> 8), (byte) (code >> 16), (byte) (code >> 24)});
        out.write(json.getBytes("UTF-8"));
        // The zero byte ends the JSON text.
        out.write(0);
        return out.toByteArray();
    }

    @Test
    public void pcPlaybackShowsAndPauseReachesThePc() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ProgramStart.connect(pc);
        // the PC plays a slide's video: the connected screen opens its media control
        pc.push(PPTShellPushDataOrder.PUSH_P2M_PPT_VLCMEDIA,
                mediaOrder(PPTShellMediaControlOrder.PVMO_PLAY, "{\"id\":7,\"total_time\":60000,\"volume\":40}"));
        // The play push makes the phone start the control screen; this is the recorded intent.
        Intent intent = ProgramStart.nextActivity();
        MediaControlActivity activity = Robolectric.buildActivity(MediaControlActivity.class, intent).setup().get();
        MediaView view = activity.findViewById(R.id.media_view);
        // Up to 200 rounds of 20 ms, about four seconds, for the view to take the reported play
        // state.
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.isPlaying());
        assertEquals(60000, view.getDuration());
        assertEquals(40, view.getVolume());
        // The JSON's id 7 is the key the status is stored under.
        MediaStatus remembered = MediaStatusManager.getInstance().getStatus(7L);
        assertEquals(MediaStatus.PlayStatus.PLAY, remembered.getPlayStatus());
        View screen = activity.getWindow().getDecorView(); // Close, the video's length and its position and volume bars show
        assertTrue(ProgramStart.showsInside(ProgramStart.find(screen, activity.getString(R.string.close))));
        // A total_time of 60000 ms is shown as 01:00.
        assertTrue(ProgramStart.showsInside(ProgramStart.find(screen, "01:00")));
        assertTrue(ProgramStart.showsInside(activity.findViewById(R.id.sb_position)));
        assertTrue(ProgramStart.showsInside(activity.findViewById(R.id.sb_volume)));

        // The action button toggles the playing view to pause at once, before any reply from the
        // PC.
        activity.findViewById(R.id.iv_action).performClick();
        assertEquals(MediaStatus.PlayStatus.PAUSE, view.getCurrentStatus());
        // Control orders of other subtypes are skipped; each wait lasts up to five seconds, and a
        // null fails the test.
        while (true) {
            PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull("no media order", order);
            if (order.subtype == PPTShellControlOrder.CONTROL_M2P_PPT_VLCMEDIA.ordinal()) {
                assertEquals(PPTShellMediaControlOrder.PVMO_PAUSE.value, order.cmd());
                break;
            }
        }
        // Close is found by its text, then tapped, and must finish the activity.
        assertTrue(ProgramStart.tap(screen, activity.getString(R.string.close)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pcFullScreenBeforePlaybackOpensTheControlScreenFullScreen() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ProgramStart.connect(pc);
        // The full-screen push arrives before any play push, and the screen must still open in
        // full screen.
        pc.push(PPTShellPushDataOrder.PUSH_P2M_PPT_VLCMEDIA, mediaOrder(PPTShellMediaControlOrder.PVMO_FULLSCREEN, "{}"));
        pc.push(PPTShellPushDataOrder.PUSH_P2M_PPT_VLCMEDIA,
                mediaOrder(PPTShellMediaControlOrder.PVMO_PLAY, "{\"id\":7,\"total_time\":60000,\"volume\":40}"));
        Intent intent = ProgramStart.nextActivity();
        MediaControlActivity activity = Robolectric.buildActivity(MediaControlActivity.class, intent).setup().get();
        MediaView view = activity.findViewById(R.id.media_view);
        assertTrue(view.isFullScreen());
        // Any EventBus log entry at ERROR or above fails the test, with its message shown.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) { // no handler failed as the screen opened
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void muteOnAPhoneWithCommaDecimalsReachesThePc() throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        ProgramStart.connect(pc);
        pc.push(PPTShellPushDataOrder.PUSH_P2M_PPT_VLCMEDIA,
                mediaOrder(PPTShellMediaControlOrder.PVMO_PLAY, "{\"id\":7,\"total_time\":60000,\"volume\":40}"));
        Intent intent = ProgramStart.nextActivity();
        // The default locale is saved so the finally block can restore it even if an assertion
        // fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // the phone writes 0,4 for 0.4
        try {
            MediaControlActivity activity = Robolectric.buildActivity(MediaControlActivity.class, intent).setup().get();
            MediaView view = activity.findViewById(R.id.media_view);
            for (int i = 0; i < 200 && !view.isPlaying(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Volume 40 from the JSON is read before the locale affects any formatting.
            assertEquals(40, view.getVolume());

            // Muting sets the view's volume to 0 and must still send an adjust-volume order under
            // the comma locale.
            activity.findViewById(R.id.iv_volume).performClick(); // mute
            assertEquals(0, view.getVolume());
            // Loops until an adjust-volume order of the media subtype arrives; any other order is
            // skipped, and a five-second silence fails.
            while (true) {
                PcStandIn.Order order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
                assertNotNull("no volume order", order);
                if (order.subtype == PPTShellControlOrder.CONTROL_M2P_PPT_VLCMEDIA.ordinal()
                        && order.cmd() == PPTShellMediaControlOrder.PVMO_ADJUST_VOLUME.value) {
                    break;
                }
            }
        } finally {
            Locale.setDefault(locale);
        }
    }
}
