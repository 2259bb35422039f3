/*
 * Carries a type, a command code, a long time value and a padding byte array, all public and
 * assigned after construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerCurEvent extends BaseEvent {

    public int type;

    public int cmd;

    public long time;

    /**
     * 以下数据是用来对齐数据的，不参与比较，也不做业务
     */
    public byte[] padding;

    public TimerCurEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
