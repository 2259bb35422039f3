/*
 * Reports a finished download by name, with isError telling whether it failed.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class QuickVideoDownLoadEndEvent extends BaseEvent {
    public boolean isError;
    public String name;

    public QuickVideoDownLoadEndEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
