/*
 * Event that asks an open chooser with a matching request code to finish.
 */
package com.nd.sdp.android.netdisk.event;

public class FileChooserCloseEvent {
    public int requestCode;

    public FileChooserCloseEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
