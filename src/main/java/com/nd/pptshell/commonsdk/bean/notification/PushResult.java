/*
 * Holds one string field, successed, with a getter and setter; having no serialization annotation,
 * Gson would bind it under that field name.
 */
package com.nd.pptshell.commonsdk.bean.notification;

import com.nd.sdp.imapp.fix.Hack;

public class PushResult {
    private String successed;

    public PushResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getSuccessed() {
        return successed;
    }

    public void setSuccessed(String successed) {
        this.successed = successed;
    }
}
