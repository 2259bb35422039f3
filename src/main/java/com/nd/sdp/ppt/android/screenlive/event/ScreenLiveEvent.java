/*
 * Pairs a Context with a START or STOP status in public fields set by the constructor. Whoever
 * handles it reads screenSyncStatus to learn which of the two it is.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenLiveEvent {

    public ScreenSyncStatus screenSyncStatus;
    public Context context;

    public enum ScreenSyncStatus {
        START,
        STOP;

        ScreenSyncStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public ScreenLiveEvent(Context context, ScreenSyncStatus status) {
        this.context = context;
        this.screenSyncStatus = status;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
