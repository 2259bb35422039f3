/*
 * Three scopes, each carrying a lowercase string that getValue returns: all, folder or file.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum  Scope {
    ALL("all"),
    FOLDER("folder"),
    FILE("file");

    private String value;

    Scope(final String value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getValue() {
        return value;
    }
}
