/*
 * Carries a type, a command code and a padding byte array; all are public and filled in after
 * construction.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class TimerOpenEvent extends BaseEvent {

    public int type;

    public int cmd;

    /**
     * 以下数据是用来对齐数据的，不参与比较，也不做业务
     */
    public byte[] padding;

    public TimerOpenEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
