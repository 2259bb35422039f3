/*
 * Each constant passes its own name as its value, so getValue() currently returns the same text as
 * name(); the stored string, not the constant name, is what callers receive.
 */
package com.nd.pptshell.localeconfig.bean;

import com.nd.sdp.imapp.fix.Hack;

/**
 * locale 文件中读取的数据保存到sp 文件使用的key
 */
public enum LocaleSpKey {

    PC_EXT("PC_EXT"), ORG_AND_VIRTUAL("ORG_AND_VIRTUAL"), CONFIG_CACHE("CONFIG_CACHE")
    , AUTO_CONNECT_INFO("AUTO_CONNECT_INFO"),ERROR_TIMES("ERROR_TIMES");

    String value;

    LocaleSpKey(String s) {
        value = s;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getValue() {
        return value;
    }
}
