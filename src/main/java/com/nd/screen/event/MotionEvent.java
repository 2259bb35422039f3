/*
 * Abstract Parcelable base for input events, with int codes for button, mouse-move and key actions
 * and a public msecs field.
 */
package com.nd.screen.event;

import android.os.Parcelable;

public abstract class MotionEvent implements Parcelable {

    public static final int NONE = 0;
    public static final int LBUTTON_DOWN = 1;
    public static final int LBUTTON_UP = 2;
    public static final int MOUSE_MOVE = 3;
    public static final int RBUTTON_DOWN = 4;
    public static final int RBUTTON_UP = 5;
    public static final int KEY_DOWN = 6;
    public static final int KEY_UP = 7;

    public long msecs;
}
