package com.nd.pptshell.clock.event;

/**
 * Restore Timer Event
 */

public class TimerRestoreEvent {
}
