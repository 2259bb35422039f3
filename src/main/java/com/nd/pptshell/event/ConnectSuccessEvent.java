/*
 * Reports a successful connection with a StartLinkEvent.LinkType, stored without a check in a
 * public field.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ConnectSuccessEvent extends BaseEvent {
    public StartLinkEvent.LinkType linkType;

    public ConnectSuccessEvent(StartLinkEvent.LinkType linkType) {
        super();
        this.linkType = linkType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
