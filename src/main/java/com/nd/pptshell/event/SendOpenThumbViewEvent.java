/*
 * Carries one open-or-close flag; the constructor stores its isOpen argument in isOpenOrClose.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class SendOpenThumbViewEvent extends BaseEvent {

    public boolean isOpenOrClose;

    public SendOpenThumbViewEvent(boolean isOpen) {
        isOpenOrClose = isOpen;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
