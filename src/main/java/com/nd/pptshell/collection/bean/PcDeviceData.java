package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;

/**
 * The PC's device data as the PC sends it (collect-data STA_DEVICE); its fields reach the events
 * through PcData.
 */
public class PcDeviceData extends ObjectToMap {

    @JSONField(name = "device_id")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
