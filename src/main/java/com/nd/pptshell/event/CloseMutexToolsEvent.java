/*
 * Wraps one Command, stored by reference without a null check, in a public field.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.command.Command;
import com.nd.sdp.imapp.fix.Hack;

public class CloseMutexToolsEvent extends BaseEvent {
    public Command command;
    public CloseMutexToolsEvent(Command command) {
        super();
        this.command = command;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
