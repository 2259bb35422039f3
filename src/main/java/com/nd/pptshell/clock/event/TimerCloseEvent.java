/*
 * Event carrying whether a timer close came from the PC.
 */
package com.nd.pptshell.clock.event;

/**
 * Close Timer Event
 */
public class TimerCloseEvent {

    public boolean isFromPc;

    public TimerCloseEvent(boolean isFromPc) {
        this.isFromPc = isFromPc;
    }
}
