/*
 * Carries the text for a dialog: its body content and the labels of its left and right buttons.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class NotifySavePowerDialogEvent extends BaseEvent {
    public String content;
    public String leftBtn;
    public String rightBtn;

    public NotifySavePowerDialogEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
