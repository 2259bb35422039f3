package com.nd.pptshell.tools.shortcutlaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.user.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The long-press laser's touch rules (ShortcutLazerCommand's TouchCallBack on the playing screen):
 * a press held without moving becomes a long press whose moves and release go to the laser; a
 * press that moves first stays an ordinary touch.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressManagerTest {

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

    @Test
    public void heldPressBecomesLaserAndMovedPressStaysATouch() throws Exception {
        ProgramStart.start(); // the screen needs the app started (else it restarts the app)
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LongPressManager manager = LongPressManager.getInstance(activity);
        manager.setCallBack(recorder);
        long timeout = ViewConfiguration.getLongPressTimeout();

        manager.dispathTouchEvent(activity, event(MotionEvent.ACTION_DOWN, 100, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout + 50));
        assertTrue(manager.isLongPressing());
        assertTrue(manager.dispathTouchEvent(activity, event(MotionEvent.ACTION_MOVE, 300, 100)));
        manager.dispathTouchEvent(activity, event(MotionEvent.ACTION_UP, 300, 100));
        assertEquals("[long 100, move, up 300]", calls.toString());

        calls.clear();
        manager.dispathTouchEvent(activity, event(MotionEvent.ACTION_DOWN, 100, 100));
        manager.dispathTouchEvent(activity, event(MotionEvent.ACTION_MOVE, 400, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout + 50));
        manager.dispathTouchEvent(activity, event(MotionEvent.ACTION_UP, 400, 100));
        assertEquals("[]", calls.toString());
    }
}
