/*
 * Carries a type, a timer type, a long time, a command code and a padding byte array, all public
 * and filled in after construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerStartEvent extends BaseEvent {

    public int type;

    public int timerType;

    public long time;

    public int cmd;

    /**
     * 以下数据是用来对齐数据的，不参与比较，也不做业务
     */
    public byte[] padding;

    public TimerStartEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
