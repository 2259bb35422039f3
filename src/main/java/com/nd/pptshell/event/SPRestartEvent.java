/*
 * Event with no fields; receivers can tell it apart only by its class.
 */
package com.nd.pptshell.event;

public class SPRestartEvent {
	public SPRestartEvent() {
	}
}
