/*
 * Carries a type, a command and a raw byte payload from the play module, and defines value
 * equality over all three so two events with the same content compare equal.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Arrays;

/**
 * PLay模块发出事件，并传回信息给客户端
 *
 */

public class InteractClassEvent extends BaseEvent {
    public int type;
    public int cmd;
    public byte padding[];

    public InteractClassEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InteractClassEvent that = (InteractClassEvent) o;

        if (type != that.type) return false;
        if (cmd != that.cmd) return false;
        // Compares array contents, not references: two null arrays are equal, while null and an
        // empty array are not.
        return Arrays.equals(padding, that.padding);

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + cmd;
        // Arrays.hashCode agrees with Arrays.equals and gives 0 for null, so equal events hash
        // alike; e.g. type 1, cmd 2, null padding gives (31*1+2)*31 = 1023.
        result = 31 * result + Arrays.hashCode(padding);
        return result;
    }
}
