// Stand-in for the maker's frame event centre (not served): the event side of a page protocol.
package com.nd.smartcan.frame.event;

public interface IEventCenterManager {
}
