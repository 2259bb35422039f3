/*
 * Event carrying a timer's type and time value in milliseconds from JSON.
 */
package com.nd.pptshell.clock.event;

import com.google.gson.annotations.SerializedName;

/**
 * Sync Timer Time Value Event
 */

public class TimerSyncValueEvent {

    @SerializedName("type")
    public int type;

    @SerializedName("total_millis")
    public int totalMillis;
}
