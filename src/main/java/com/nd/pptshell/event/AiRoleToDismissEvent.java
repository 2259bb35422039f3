/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.nd.pptshell.event;

public class AiRoleToDismissEvent {
}
