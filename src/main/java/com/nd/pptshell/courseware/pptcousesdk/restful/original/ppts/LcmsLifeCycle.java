/*
 * Serializable bean for a resource's life-cycle fields: last update, status and version, all kept
 * as the strings the service sends.
 */
package com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts;

/**
 * Life-cycle data of a resource.
 */
public class LcmsLifeCycle implements java.io.Serializable {
    /**
     * Kept as a string, since no date parsing happens in this bean.
     */
    private String lastUpdate;
    private String status;
    private String version;

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
