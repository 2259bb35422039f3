/*
 * Names by id the media item to pause; the id is set after construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaControlPauseEvent extends BaseEvent {
    public long id;

    public MediaControlPauseEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
