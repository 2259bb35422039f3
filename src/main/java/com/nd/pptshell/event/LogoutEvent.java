/*
 * Holds no fields; listeners get only the event type as their cue to close on logout.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 此事件用来通知其他页面退出登录时需要关闭的事件
 */
public class LogoutEvent extends BaseEvent{

    public LogoutEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
