/*
 * Lists connection failure kinds, each holding an integer code from 0 to 2.
 */
package com.nd.pptshell.bean;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 连接失败类型
 */
public enum ConnectFailedType {
    NONE(0),
    PC_REFUSE(1),
    PC_FORCE_OFF(2);

    private int code;

    ConnectFailedType(int code) {
        this.code = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
