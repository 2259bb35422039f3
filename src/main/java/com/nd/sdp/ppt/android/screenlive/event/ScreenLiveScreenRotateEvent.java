/*
 * Carries a rotation angle and a switch-screen flag, both set by the constructor and read back
 * through getters.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLiveScreenRotateEvent {

    private int angle;
    /**
     * Package-private, so classes in this package can also read or change it directly.
     */
    boolean isSwtichScreen;
    public ScreenLiveScreenRotateEvent(int angle , boolean isSwtichScreen) {
        this.angle = angle;
        this.isSwtichScreen = isSwtichScreen;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getAngle() {
        return angle;
    }
    public boolean isSwtichScreen(){
        return isSwtichScreen;
    }
}
