/*
 * Carries one boolean, isFromPc, chosen by the sole constructor; there is no default form.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/***
 * 关闭ai 机器人状态
 */

public class CloseAiAssistantEvent extends BaseEvent {
    //是否是从pc控制退出
    public boolean isFromPc;

    public CloseAiAssistantEvent(boolean isFromPc) {
        this.isFromPc = isFromPc;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
