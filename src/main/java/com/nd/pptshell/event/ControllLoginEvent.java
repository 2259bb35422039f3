/*
 * Marker event with no payload that relies on BaseEvent's implicit constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/***
 * 通知登陆控制端
 */

public class ControllLoginEvent extends BaseEvent {
    public ControllLoginEvent(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
