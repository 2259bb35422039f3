/*
 * Describes one push tag by app id, device id and tag key, with an optional value. The underscored
 * field names are the keys Gson would use, since no annotations rename them.
 */
package com.nd.pptshell.commonsdk.bean.notification;

import com.nd.sdp.imapp.fix.Hack;

public class Tag {
    private String app_id;

    private String device_id;

    private String tag_key;

    private String tag_value;

    public Tag(String app_id, String device_id, String tag_key, String tag_value) {
        this.app_id = app_id;
        this.device_id = device_id;
        this.tag_key = tag_key;
        this.tag_value = tag_value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves tag_value null; with Gson's default settings a null field is left out of the JSON, so
     * no value key is sent.
     */
    public Tag(String app_id, String device_id, String tag_key) {
        this.app_id = app_id;
        this.device_id = device_id;
        this.tag_key = tag_key;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getTag_key() {
        return tag_key;
    }

    public void setTag_key(String tag_key) {
        this.tag_key = tag_key;
    }

    public String getTag_value() {
        return tag_value;
    }

    public void setTag_value(String tag_value) {
        this.tag_value = tag_value;
    }
}
