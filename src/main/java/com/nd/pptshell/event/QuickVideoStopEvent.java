/*
 * Carries a stop command as integer type and cmd codes plus a raw padding byte array.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class QuickVideoStopEvent extends  BaseEvent{
    public int type;
    public int cmd;
    public byte[] padding;

    public QuickVideoStopEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
