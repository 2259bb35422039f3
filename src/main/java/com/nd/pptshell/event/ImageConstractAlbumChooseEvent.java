/*
 * Passes an album pick to subscribers as a path, a Constant.ImageListFlag value and a time stamp.
 * All three are private, set once in the constructor and read through getters.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.sdp.imapp.fix.Hack;

public class ImageConstractAlbumChooseEvent extends BaseEvent {
    private String path;
    private Constant.ImageListFlag imageListFlag;
    /**
     * Boxed Long rather than a primitive, so it can hold null.
     */
    private Long datetime;

    public ImageConstractAlbumChooseEvent(String path, Constant.ImageListFlag imageListFlag, Long datetime) {
        this.path = path;
        this.imageListFlag = imageListFlag;
        this.datetime = datetime;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPath() {
        return path;
    }

    public Constant.ImageListFlag getImageListFlag() {
        return imageListFlag;
    }

    public Long getDatetime() {
        // Returns the boxed value as stored; unboxing a null result into a long throws
        // NullPointerException.
        return datetime;
    }
}
