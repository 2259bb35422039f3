/*
 * Event subtype that adds no fields or behaviour of its own.
 */
package com.nd.screen.event;

import com.nd.eci.sdk.event.Event;

public class StopPlayEvent extends Event {
}
