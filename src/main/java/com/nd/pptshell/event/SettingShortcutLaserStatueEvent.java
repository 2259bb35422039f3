/*
 * Carries one public open flag for the laser shortcut setting, given to the constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class SettingShortcutLaserStatueEvent extends BaseEvent {

    public boolean isOpen;

    public SettingShortcutLaserStatueEvent(boolean isOpen) {
        this.isOpen = isOpen;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
