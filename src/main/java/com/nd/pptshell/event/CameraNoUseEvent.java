/*
 * Marker event without a payload, broadcast to all receivers under BaseEvent's default type.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 相机授权失败
 */
public class CameraNoUseEvent extends BaseEvent {
    public CameraNoUseEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
