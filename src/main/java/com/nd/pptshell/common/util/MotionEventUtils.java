/*
 * Returns the id of the pointer that the event's current action refers to.
 */
package com.nd.pptshell.common.util;

import android.view.MotionEvent;

public class MotionEventUtils
{
    private static final String TAG = MotionEventUtils.class.getSimpleName();
    public static int getPointerId(MotionEvent ev) {
        int index = ev.getActionIndex();
        return ev.getPointerId(index);
    }
}
