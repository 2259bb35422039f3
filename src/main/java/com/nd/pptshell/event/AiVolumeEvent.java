/*
 * Carries one int volume taken from the constructor without any check; any int value is accepted.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class AiVolumeEvent extends BaseEvent {
    public int volume;

    public AiVolumeEvent(int volume) {
        this.volume = volume;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
