package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

/**
 * The files of a resource (tech_info): the source file, the linked file and the cover image.
 */
public class LcmsTeachInfo implements java.io.Serializable {
    private LcmsTechAtrribute source;
    private LcmsTechAtrribute href;
    private LcmsTechAtrribute image;

    public LcmsTechAtrribute getSource() {
        return source;
    }

    public void setSource(LcmsTechAtrribute source) {
        this.source = source;
    }

    public LcmsTechAtrribute getHref() {
        return href;
    }

    public void setHref(LcmsTechAtrribute href) {
        this.href = href;
    }

    public LcmsTechAtrribute getImage() {
        return image;
    }

    public void setImage(LcmsTechAtrribute image) {
        this.image = image;
    }
}
