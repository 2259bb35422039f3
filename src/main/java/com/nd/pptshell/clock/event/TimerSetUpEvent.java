/*
 * Event setting up a timer, with its type and total time from JSON.
 */
package com.nd.pptshell.clock.event;

import com.google.gson.annotations.SerializedName;

/**
 * SetUp Timer Event
 */

public class TimerSetUpEvent {
    @SerializedName("type")
    public int type;
    @SerializedName("total_millis")
    public int totalMillis;
}
