/*
 * Holds package-private string prefixes; the privacy module prefix is the product prefix followed
 * by "_privacy_".
 */
package com.nd.pptshell.collection.bean;

import com.nd.sdp.imapp.fix.Hack;

public class Constant {
    public Constant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static final String PRE_DOMAIN = "edu";
    static final String PRE_PRODUCT = "edu_ppt101";
    static final String PRE_MODULE_PRIVACY = PRE_PRODUCT + "_privacy_";
}
