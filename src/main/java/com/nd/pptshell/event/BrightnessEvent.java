/*
 * Carries one brightness int, read through getBrightness.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class BrightnessEvent extends BaseEvent {
    /**
     * Package-private and unchecked, so classes in this package can still rewrite it after
     * construction.
     */
    int brightness;
    public BrightnessEvent(int brightness) {
        super();
        this.brightness = brightness;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getBrightness(){
        return brightness;
    }
}
