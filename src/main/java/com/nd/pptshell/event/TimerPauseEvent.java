/*
 * Carries a type, a command code, an int time and a padding byte array, all public and set after
 * construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerPauseEvent extends BaseEvent {

    public int type;

    public int cmd;

    public int time;

    /**
     * 以下数据是用来对齐数据的，不参与比较，也不做业务
     */
    public byte[] padding;

    public TimerPauseEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
