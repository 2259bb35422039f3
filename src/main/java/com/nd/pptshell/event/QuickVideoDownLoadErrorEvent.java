/*
 * Carries the name of a downloaded item together with an error flag.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class QuickVideoDownLoadErrorEvent extends BaseEvent {
    public boolean isError;// true失败
    public String name;

    public QuickVideoDownLoadErrorEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
