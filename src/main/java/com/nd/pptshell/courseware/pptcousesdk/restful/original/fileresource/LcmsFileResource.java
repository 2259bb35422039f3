/*
 * Plain bean for a file resource. CloudRecourceParser fills it with fastjson from the net disk's
 * JSON answer by matching field names.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.fileresource;

/**
 * A file resource's description from the courseware service.
 */
public class LcmsFileResource {
    private String identifier;
    private String name;
    /**
     * Holds the href string exactly as the service returns it.
     */
    private String href;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
