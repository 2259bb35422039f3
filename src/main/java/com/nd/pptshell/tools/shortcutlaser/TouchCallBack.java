package com.nd.pptshell.tools.shortcutlaser;

import android.view.MotionEvent;

/**
 * What LongPressManager reports of a long press on the playing screen.
 */
public interface TouchCallBack {
    /** The press became a long press at this point. */
    void onLongClickListener(float currentX, float currentY);

    /** The finger of a long press was lifted here. */
    void onLongClickUpListener(float posX, float posY);

    /** A move of the finger during a long press. */
    void onTouchEvent(MotionEvent ev);

    /**
     * A move inside the touch frame (the slide across the screen's width): the finger's place in
     * it, across (0 to 1) and down (0 to 1), and the milliseconds since the last move.
     */
    void onStartLaser(float x, float y, long delayTime);

    /** The long press was cancelled; isShot tells whether it had started. */
    void actionUpOrCancel(boolean isShot, float posX, float posY);
}
