package com.nd.pptshell.clock.event;

import com.google.gson.annotations.SerializedName;

/**
 * State of Stop Watch and Count Down Timer.
 */

public class TimerStateEvent {

    @SerializedName("type")
    public int type;

    public int state;
}
