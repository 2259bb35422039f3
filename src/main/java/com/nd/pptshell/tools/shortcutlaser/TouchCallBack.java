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
     * A move inside the touch frame: length is the finger's place down the frame (0 at its top, 1
     * at its bottom), slope the move's dy/dx, delayTime the milliseconds since the last move.
     */
    void onStartLaser(float length, float slope, long delayTime);

    /** The long press was cancelled; isShot tells whether it had started. */
    void actionUpOrCancel(boolean isShot, float posX, float posY);
}
