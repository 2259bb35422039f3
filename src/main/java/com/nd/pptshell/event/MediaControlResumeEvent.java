/*
 * Carries a request to resume the media item whose id it holds.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaControlResumeEvent extends BaseEvent {
    public long id;

    public MediaControlResumeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
