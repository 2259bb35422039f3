/*
 * A data-free event that, unlike BaseEvent subclasses, extends only Object.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 此事件用来通知其他页面退出登录完毕可以进行重新登录操作事件
 */
public class LoginEvent{


    public LoginEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
