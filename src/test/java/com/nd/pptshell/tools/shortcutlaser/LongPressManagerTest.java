package com.nd.pptshell.tools.shortcutlaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.nd.pptshell.R;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.user.settings.view.SettingActivity2;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The long-press laser's touch rules (ShortcutLazerCommand's TouchCallBack on the playing screen),
 * with the shortcut laser switched on in the settings and the PC's presentation playing: on the
 * connected screen a press held without moving becomes a long press whose moves and release go to
 * the laser; a press that moves first stays an ordinary touch.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private final List<String> calls = new ArrayList<>();

    private final TouchCallBack recorder = new TouchCallBack() {
        @Override
        public void onLongClickListener(float x, float y) {
            calls.add("long " + (int) x);
        }

        @Override
        public void onLongClickUpListener(float x, float y) {
            calls.add("up " + (int) x);
        }

        @Override
        public void onTouchEvent(MotionEvent ev) {
            calls.add("move");
        }

        @Override
        public void onStartLaser(float length, float slope, long delayTime) {
        }

        @Override
        public void actionUpOrCancel(boolean isShot, float x, float y) {
            calls.add("cancel");
        }
    };

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(pc);
        ConstantUtils.PPT_PLAY_STATUS = false;
    }

    @Test
    public void heldPressBecomesLaserAndMovedPressStaysATouch() throws Exception {
        ProgramStart.start();
        // the shortcut laser switched on in the settings (Mine → Settings)
        SettingActivity2 settings = ProgramStart.settings();
        View row = settings.getListView().getChildAt(ProgramStart.settingRow(settings, settings.getString(R.string.shortcut_laser)));
        ((CompoundButton) row.findViewById(R.id.sb_settings_switchButton)).performClick();
        // then the PC linked from the Home tab, its presentation playing on the connected screen
        ProgramStart.tab(0, HomeActivity.class);
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder());
        MainNewActivity activity = ProgramStart.connect(pc).get();
        ProgramStart.play();
        LongPressManager manager = LongPressManager.getInstance(activity);
        manager.setCallBack(recorder); // in the place of the laser command's
        long timeout = ViewConfiguration.getLongPressTimeout();

        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout + 50));
        assertTrue(manager.isLongPressing());
        assertTrue(activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 100)));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 300, 100));
        assertEquals("[long 100, move, up 300]", calls.toString());

        calls.clear();
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 400, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout + 50));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 400, 100));
        assertEquals("[]", calls.toString());
    }
}
