/*
 * The network part of an event: the kind of connection and the operator name, written under the
 * JSON keys given by @JSONField. NetworkUtil.getNetworkData fills both fields.
 */
package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;

/**
 * The network the phone is on when an event is recorded.
 */
public class NetworkData extends ObjectToMap {

    @JSONField(name = "network_type")
    private String networkType;
    /**
     * NetworkUtil sets this from the registered network's operator name, not from the SIM card's
     * operator.
     */
    @JSONField(name = "network_operator")
    private String operator;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
