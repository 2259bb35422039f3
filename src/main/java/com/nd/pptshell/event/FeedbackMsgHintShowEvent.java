/*
 * Marker event paired with a static unread count that all instances share.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 显示反馈通知信息事件
 */
public class FeedbackMsgHintShowEvent extends BaseEvent {

    /**
     * Static, so it belongs to the class, starts at 0 and keeps its value from one event to the
     * next.
     */
    public static int sUnRead = 0;

    public FeedbackMsgHintShowEvent() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
