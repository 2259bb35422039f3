/*
 * Video definition levels, each carrying an integer value. Declaration order also serves as an
 * index, with 0 being AUTO.
 */
package com.nd.sdp.ppt.android.screenlive.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum Definition{

    AUTO(255),//自动 仅自动分辨率时使用
    LOW(1),//流畅
    MID(2),//标清
    HIGH(3);//高清
    private int value;

    Definition(int value) {
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getValue() {
        return value;
    }
}
