/*
 * Carries one message string, set when it is built and readable afterward only through getMsg.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLiveToastEvent {
    private String msg;

    public ScreenLiveToastEvent(String msg) {
        this.msg = msg;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMsg() {
        return msg;
    }
}
