package com.nd.brushsdk;

import android.view.MotionEvent;

/**
 * BrushView calls this before forwarding the event to native code and ignores the result.
 */
public interface ITouchEvent {
    boolean onTouchEvent(MotionEvent event);
}
