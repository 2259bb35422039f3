/*
 * Event holding a timer position, read from JSON keys x and y.
 */
package com.nd.pptshell.clock.event;

import com.google.gson.annotations.SerializedName;

/**
 * Move Timer Event
 */

public class TimerMoveEvent {
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
}
