/*
 * Carries a media id and an integer target value for a seek request.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaControlSeekToEvent extends BaseEvent  {
    public long id;
    public int value;

    public MediaControlSeekToEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
