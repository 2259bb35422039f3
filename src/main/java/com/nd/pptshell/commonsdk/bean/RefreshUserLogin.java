/*
 * An empty class with no fields; an instance carries nothing but its type.
 */
package com.nd.pptshell.commonsdk.bean;

import com.nd.sdp.imapp.fix.Hack;

/**
 * @desc 用户登录刷新时所用
 */

public class RefreshUserLogin {
    public RefreshUserLogin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
