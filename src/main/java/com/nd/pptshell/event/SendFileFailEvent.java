/*
 * Carries the name of a file that failed to send; the constructor replaces the empty default with
 * its argument, even null.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class SendFileFailEvent extends BaseEvent {

    public String fileName = "";

    public SendFileFailEvent(String fileName) {
        this.fileName = fileName;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
