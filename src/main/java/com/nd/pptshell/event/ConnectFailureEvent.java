/*
 * Reports a failed connection as a link type and an optional failure type.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.ConnectFailedType;
import com.nd.sdp.imapp.fix.Hack;

public class ConnectFailureEvent extends BaseEvent {
    /**
     * Defaults to RE_CONNECT, which only the no-argument constructor keeps; the other two
     * constructors replace it, even with null.
     */
    public StartLinkEvent.LinkType linkType = StartLinkEvent.LinkType.RE_CONNECT;
    /**
     * Set only by the two-argument constructor and null otherwise.
     */
    public ConnectFailedType failedType;

    public ConnectFailureEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ConnectFailureEvent(StartLinkEvent.LinkType linkType) {
        super();
        this.linkType = linkType;
    }

    public ConnectFailureEvent(StartLinkEvent.LinkType linkType, ConnectFailedType failedType) {
        this.linkType = linkType;
        this.failedType = failedType;
    }
}
