/*
 * Wraps the protocolManagerInfo JSON object so Gson can map the response body to a ProtocolBean.
 */
package com.nd.pptshell.slidemenu.privacy.bean;

import com.google.gson.annotations.SerializedName;

public class ProtocolManagerBean {
    @SerializedName("protocolManagerInfo")
    private ProtocolBean protocol;

    public ProtocolBean getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolBean protocol) {
        this.protocol = protocol;
    }
}
