/*
 * A data-free marker event; its arrival alone is the whole message.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 为了方便禁止滑动事件调用其他地方的禁止滑动方法
 */

public class GestureOperatorEvent extends BaseEvent {

    public GestureOperatorEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
