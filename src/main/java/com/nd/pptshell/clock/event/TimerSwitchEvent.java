/*
 * Event asking to switch timer type; ClockActivity uses only type, selecting that tab.
 */
package com.nd.pptshell.clock.event;

import com.google.gson.annotations.SerializedName;

/**
 * Switch Timer Event
 */

public class TimerSwitchEvent {
    @SerializedName("type")
    public int type;

    @SerializedName("total_millis")
    public int totalMillis;
}
