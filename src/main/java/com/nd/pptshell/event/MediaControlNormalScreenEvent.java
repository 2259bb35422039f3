/*
 * Names by id the media item to return to normal screen; the id is assigned after construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaControlNormalScreenEvent extends BaseEvent {
    public long id;

    public MediaControlNormalScreenEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
