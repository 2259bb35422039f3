/*
 * Holds the three protobuf version strings returned by the server, with plain getters and setters.
 * The JSON keys come from the annotations rather than the abbreviated field names, so changing an
 * annotation changes what Gson reads, while renaming a field does not.
 */
package com.nd.pptshell.commonsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @desc  服务器返回 pb 信息
 */

public class ProtobufVersion {

    @SerializedName("same_protobuf_version")
    private String samePV;

    @SerializedName("server_protobuf_version")
    private String serverPV;

    @SerializedName("target_protobuf_version")
    private String targetPV;

    public ProtobufVersion() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getSamePV() {
        return samePV;
    }

    public void setSamePV(String samePV) {
        this.samePV = samePV;
    }

    public String getServerPV() {
        return serverPV;
    }

    public void setServerPV(String serverPV) {
        this.serverPV = serverPV;
    }

    public String getTargetPV() {
        return targetPV;
    }

    public void setTargetPV(String targetPV) {
        this.targetPV = targetPV;
    }
}
