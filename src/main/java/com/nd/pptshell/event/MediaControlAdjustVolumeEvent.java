/*
 * Names a media item by id and a volume value; both are public and set after the no-argument
 * constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaControlAdjustVolumeEvent extends BaseEvent {
    public long id;
    public int value;

    public MediaControlAdjustVolumeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
