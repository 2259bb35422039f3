/*
 * Passes a path chosen from already-uploaded images; the path is private, fixed at construction
 * and read through getPath.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ImageConstractUploadedChooseEvent extends BaseEvent {
    private String path;

    public ImageConstractUploadedChooseEvent(String path) {
        this.path = path;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPath() {
        return path;
    }
}
