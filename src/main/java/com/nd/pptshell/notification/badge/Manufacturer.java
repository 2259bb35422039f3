/*
 * Lists the brands that have a badge implementation. match compares each constant's lower-case
 * value with a manufacturer string, ignoring case, and returns null when none matches.
 */
package com.nd.pptshell.notification.badge;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 支持设置角标的厂商:
 */

public enum Manufacturer {

    HUAWEI("huawei"), XIAOMI("xiaomi"), OPPO("oppo"), VIVO("vivo"), ZUK("zuk"), ZTE("zte"), SAMSUNG("samsung"), SONY("sony"), LG("lg"), HTC("htc");

    public String value;

    Manufacturer(String value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 是否在支持的厂商中
     *
     * @param value value
     * @return enum
     */
    public static Manufacturer match(String value) {
        // A null argument matches nothing, because equalsIgnoreCase returns false for null.
        for (Manufacturer mf : Manufacturer.values()) {
            if (mf.value.equalsIgnoreCase(value)) {
                return mf;
            }
        }
        return null;
    }
}
