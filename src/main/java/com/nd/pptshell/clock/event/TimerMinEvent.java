package com.nd.pptshell.clock.event;

/**
 * Minimize Timer Event
 */

public class TimerMinEvent {
}
