/*
 * Carries a type, a command code and a padding byte array, and compares events by all three, using
 * the contents of the padding array.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Arrays;

public class TimerEvent extends BaseEvent {

    public int type;

    public int cmd;

    /**
     * 以下数据是用来对齐数据的
     */
    public byte[] padding;

    public TimerEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TimerEvent other = (TimerEvent) o;
        if (type != other.type || cmd != other.cmd) {
            return false;
        }
        return Arrays.equals(padding, other.padding);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + cmd;
        result = 31 * result + Arrays.hashCode(padding);
        return result;
    }
}
