/*
 * Defines the integer action codes used for the brush engine and maps Android's masked MotionEvent
 * actions onto them. The mapping is a plain switch with no state, and any action it does not list
 * becomes BRUSH_ACTION_INVALID.
 */
package com.nd.pptshell.magicbrush;

import android.view.MotionEvent;

public class Constant {

    /**
     * Returned by getBrushAction for any action that has no case, such as ACTION_HOVER_MOVE.
     */
    public static final int BRUSH_ACTION_INVALID = -1;

    public static final int BRUSH_ACTION_DOWN = 0;

    public static final int BRUSH_ACTION_UP = 1;

    public static final int BRUSH_ACTION_MOVE = 2;

    public static final int BRUSH_ACTION_MOVE_NO_DOWN = 3;

    public static final int BRUSH_ACTION_POINTER_DOWN = 4;

    public static final int BRUSH_ACTION_POINTER_UP = 5;

    public static final int BRUSH_ACTION_CANCEL = 6;

    /**
     * 将 MotionEvent 的动作转换为画笔动作
     */
    public static int getBrushAction(int action) {
        int brushAction;
        // Expects a masked action (getActionMasked). A raw getAction() value for a second finger
        // going down carries the pointer index, for example 0x105, so it falls to default. DOWN 0
        // and UP 1 keep their numbers, MOVE 2 stays 2, CANCEL 3 becomes 6, POINTER_DOWN 5 becomes
        // 4, and POINTER_UP 6 becomes 5.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                brushAction = BRUSH_ACTION_MOVE;
                break;
            case MotionEvent.ACTION_CANCEL:
                brushAction = BRUSH_ACTION_CANCEL;
                break;
            case MotionEvent.ACTION_UP:
                brushAction = BRUSH_ACTION_UP;
                break;
            case MotionEvent.ACTION_DOWN:
                brushAction = BRUSH_ACTION_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                brushAction = BRUSH_ACTION_POINTER_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                brushAction = BRUSH_ACTION_POINTER_UP;
                break;
            default:
                brushAction = BRUSH_ACTION_INVALID;
                break;
        }
        return brushAction;
    }

}
