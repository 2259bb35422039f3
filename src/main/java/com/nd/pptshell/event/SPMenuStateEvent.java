/*
 * Pairs a screen-projection tool value with a flag saying whether its menu is open; both fields
 * are public and the one constructor sets them together.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.screenprojection.global.SPToolsEnum;
import com.nd.sdp.imapp.fix.Hack;

public class SPMenuStateEvent extends BaseEvent {
    public SPToolsEnum toolsEnum;
    public boolean isOpen;

    public SPMenuStateEvent(SPToolsEnum toolsEnum, boolean isOpen) {
        this.toolsEnum = toolsEnum;
        this.isOpen = isOpen;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
