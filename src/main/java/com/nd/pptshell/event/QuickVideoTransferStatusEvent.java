/*
 * Holds one transfer status record; the Gson SerializedName annotations map the JSON key file_name
 * onto fileName, and the other keys match their field names.
 */
package com.nd.pptshell.event;

import com.google.gson.annotations.SerializedName;
import com.nd.sdp.imapp.fix.Hack;

public class QuickVideoTransferStatusEvent extends BaseEvent {

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("progress")
    public int progress;

    @SerializedName("speed")
    public int speed;

    @SerializedName("time")
    public long time;

    @SerializedName("crc")
    public long crc;

    public QuickVideoTransferStatusEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
