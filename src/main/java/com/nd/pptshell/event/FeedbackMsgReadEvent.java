/*
 * Carries one boolean under a different name: the constructor's isReadOrClean is stored in the
 * field isGoReadOrClean.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 反馈或反馈消息已读事件
 */
public class FeedbackMsgReadEvent extends BaseEvent {

    public boolean isGoReadOrClean;

    public FeedbackMsgReadEvent(boolean isReadOrClean) {
        super();
        isGoReadOrClean = isReadOrClean;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
