/*
 * Enumerates the two system share types, TXT and COURSE_RES; the constants carry no extra data.
 */
package com.nd.pptshell.thirdLogin.share.enums;

import com.nd.sdp.imapp.fix.Hack;

/**
 * <p>系统分享的类型</p>
 */

public enum  SystemShareType {
    TXT,COURSE_RES;

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
