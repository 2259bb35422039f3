package com.nd.pptshell.clock.event;

/**
 * Open Timer Event
 */

public class TimerOpenEvent {
}
