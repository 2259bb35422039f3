package com.nd.pptshell.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Checkable;

import com.nd.pptshell.R;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.order.PPTShellControlLaserPointerOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.tools.shortcutlaser.FullScreenDialog;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * The long-press laser (ShortcutLazerCommand on the connected screen): switched on in Settings, a
 * press held on the playing slide opens it in its first mode (air mouse), turning the phone while
 * the press lasts moves the laser on the PC, and the release ends it; a press that moves first
 * stays an ordinary touch.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutLaserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private ActivityController<MainNewActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ConstantUtils.PPT_PLAY_STATUS = false;
        ProgramStart.disconnect(pc);
    }

    /** Mine tab → Settings → the long-press laser's switch on (the app keeps it from an earlier case); then back to the home tab. */
    private static void switchOnInSettings() throws Exception {
        SettingActivity2 settings = ProgramStart.settings();
        View laser = settings.getListView().getChildAt(ProgramStart.settingRow(settings, settings.getString(R.string.shortcut_laser)))
                .findViewById(R.id.sb_settings_switchButton);
        if (!((Checkable) laser).isChecked()) {
            laser.performClick();
        }
        ProgramStart.tab(0, HomeActivity.class);
    }

    /** From the start: the long-press laser on, the PC linked from the home screen and playing; the playing screen. */
    private MainNewActivity playWithTheLaserOn() throws Exception {
        ProgramStart.start();
        switchOnInSettings();
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        screen = ProgramStart.connect(pc);
        ProgramStart.play();
        return screen.get();
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aHeldPressMovesTheLaserOnThePcUntilReleased() throws Exception {
        MainNewActivity playing = playWithTheLaserOn();
        SensorManager sensors = (SensorManager) playing.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE); // the phone's
        shadowOf(sensors).addSensor(gyroscope);
        Duration longPress = Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50);

        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 240));
        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400, 240));
        shadowOf(Looper.getMainLooper()).idleFor(longPress);
        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400, 240));
        assertFalse("a moved press opened the laser", ShadowDialog.getLatestDialog() instanceof FullScreenDialog);

        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 240));
        shadowOf(Looper.getMainLooper()).idleFor(longPress);
        View held = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // its name, its tip and the mark under the finger
        assertTrue(ProgramStart.showsInside(ProgramStart.find(held, playing.getString(R.string.shortcut_laser))));
        assertTrue(ProgramStart.showsInside(ProgramStart.find(held, playing.getString(R.string.shortcut_laser_longclik_and_rock_tips))));
        assertTrue(ProgramStart.showsInside(held.findViewById(R.id.lottie_anime)));
        for (int i = 1; i <= 3; i++) { // the phone turns while the press is held
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setValues(new float[]{0.5f, 0f, 1f}).setTimestamp(i * 50_000_000L).build());
            playing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 + 10 * i, 240));
        }
        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 190, 240));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the dialog's end animation

        PcStandIn.Order move = awaitLaser(PPTShellControlLaserPointerOrder.LASER_MOVE);
        assertNotNull("the PC got no laser position", move);
        ByteBuffer point = ByteBuffer.wrap(move.padding, 4, 10).order(ByteOrder.LITTLE_ENDIAN);
        float x = point.getFloat();
        float y = point.getFloat();
        assertTrue("x " + x, x >= 0 && x < 0.5f); // turned from the middle
        assertTrue("y " + y, y >= 0 && y < 0.5f);
        assertNotNull("the PC got no end of the laser", awaitLaser(PPTShellControlLaserPointerOrder.LASER_END));
        Dialog laser = ShadowDialog.getLatestDialog();
        assertTrue(laser instanceof FullScreenDialog);
        assertFalse("the laser's dialog stays after the release", laser.isShowing());
    }

    /**
     * Touch chosen in the laser's panel: with a press held on the playing screen, the PC's laser goes
     * where the finger goes on the slide (the touch frame: the PC's slide across the screen's width,
     * centred on the press), and the release ends it.
     */
    @Test
    public void inTouchModeTheFingersPlacesOnTheSlideReachThePc() throws Exception {
        MainNewActivity playing = playWithTheLaserOn();
        View tools = playing.findViewById(R.id.toolbar_play_view_port);
        assertTrue(ProgramStart.tap(tools, playing.getString(R.string.tool_tv_laser_pen)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the app-wide tap guard re-opens
        assertTrue(ProgramStart.tap(playing.findViewById(R.id.tool_setting_port), "Touch"));
        assertTrue(ProgramStart.tap(tools, playing.getString(R.string.tool_tv_laser_pen))); // and off again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int width = playing.getResources().getDisplayMetrics().widthPixels;
        int height = width * ConstantUtils.REMOTE_SCREEN_HEIGHT / ConstantUtils.REMOTE_SCREEN_WIDTH;
        float top = 240 - height / 2f;
        float[][] places = {{0.64f, 0.5f}, {0.78f, 0.5f}, {0.32f, 0.66f}};
        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width / 2f, 240));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        for (float[] place : places) {
            playing.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, place[0] * width, top + place[1] * height));
        }
        playing.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0.32f * width, top + 0.66f * height));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the dialog's end animation

        for (float[] place : places) {
            PcStandIn.Order move = awaitLaser(PPTShellControlLaserPointerOrder.LASER_MOVE);
            assertNotNull("the PC got no laser position", move);
            ByteBuffer point = ByteBuffer.wrap(move.padding, 4, 10).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(place[0], point.getFloat(), 0.01f);
            assertEquals(place[1], point.getFloat(), 0.01f);
        }
        assertNotNull("the PC got no end of the laser", awaitLaser(PPTShellControlLaserPointerOrder.LASER_END));
    }

    /** The long-press laser switched on in Settings before the link: the laser panel's own switch of it is on too. */
    @Test
    public void theLaserPanelsSwitchFollowsTheSettingMadeBeforeTheLink() throws Exception {
        MainNewActivity playing = playWithTheLaserOn();
        View panel = playing.findViewById(R.id.tool_setting_port);
        assertTrue(((Checkable) ProgramStart.find(panel, playing.getString(R.string.shortcut_laser))).isChecked());
    }

    /** The next laser order (LASER_V2) of this kind the PC gets. */
    private PcStandIn.Order awaitLaser(PPTShellControlLaserPointerOrder cmd) throws InterruptedException {
        return ProgramStart.awaitControl(pc, PPTShellControlOrder.CONTROL_M2P_LASER_V2, cmd.ordinal());
    }
}
