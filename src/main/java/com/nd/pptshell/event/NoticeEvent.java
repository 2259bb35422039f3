/*
 * Wraps one IM push message for subscribers; unlike most events here it does not extend BaseEvent
 * and exposes the message only through a getter.
 */
package com.nd.pptshell.event;

import com.nd.sdp.android.im.push.sdk.callback.IMPushMessage;
import com.nd.sdp.imapp.fix.Hack;

public class NoticeEvent {
    private IMPushMessage msg;

    public NoticeEvent(IMPushMessage msg) {
        this.msg = msg;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public IMPushMessage getMsg() {
        return msg;
    }
}
