/*
 * Carries a Command with an optional Bundle of extras.
 */
package com.nd.pptshell.event;

import android.os.Bundle;

import com.nd.pptshell.command.Command;
import com.nd.sdp.imapp.fix.Hack;

/***
 * 执行命令事件
 */

public class ExecuteCommandEvent extends BaseEvent {
    public Command command;
    public Bundle extras;
    /**
     * Leaves extras null, so receivers see no Bundle for events built this way.
     */
    public ExecuteCommandEvent(Command command){
        super();
        this.command = command;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Both arguments are stored by reference, so later changes to the caller's Bundle show
     * through.
     */
    public ExecuteCommandEvent(Command command, Bundle extras){
        super();
        this.command = command;
        this.extras = extras;
    }
}
