/*
 * Each sort order carries the string that getValue returns; only LAST_UPDATE adds a desc suffix,
 * so it alone asks for descending order.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum SortOrder {

    NAME("name"),
    LAST_UPDATE("last_update desc"),
    SIZE("size");

    private String value;

    SortOrder(final String value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getValue() {
        return value;
    }
}
