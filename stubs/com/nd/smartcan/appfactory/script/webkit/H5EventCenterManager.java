// Stand-in for the app factory's web event centre (not served): events of the web-page protocol.
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.frame.event.IEventCenterManager;

public class H5EventCenterManager implements IEventCenterManager {
    private final IResourceProtocol mProtocol;

    public H5EventCenterManager(IResourceProtocol protocol) {
        mProtocol = protocol;
    }
}
