// Stand-in for the maker's ad-hoc SDK (not served): base of its bus events.
package com.nd.eci.sdk.event;

public class Event {
}
