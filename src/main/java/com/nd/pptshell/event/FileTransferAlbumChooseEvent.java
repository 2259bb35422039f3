/*
 * Passes a path picked from the album to subscribers; the path is private, fixed at construction
 * and read only through getPath.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class FileTransferAlbumChooseEvent extends BaseEvent {
    private String path;

    public FileTransferAlbumChooseEvent(String path) {
        this.path = path;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPath() {
        return path;
    }
}
