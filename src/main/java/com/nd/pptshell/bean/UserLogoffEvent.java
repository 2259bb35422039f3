/*
 * Holds no fields or state; its type is all it carries.
 */
package com.nd.pptshell.bean;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 用户注销事件
 */
public class UserLogoffEvent {

    public UserLogoffEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
