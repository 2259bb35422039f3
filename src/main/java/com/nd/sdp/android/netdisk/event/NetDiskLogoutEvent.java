/*
 * Marker event with no data; receivers react to its type alone.
 */
package com.nd.sdp.android.netdisk.event;

import com.nd.sdp.imapp.fix.Hack;

public class NetDiskLogoutEvent {

    public NetDiskLogoutEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
