/*
 * Same shape as CloseMutexToolsEvent, one Command held by reference; as a separate class it stays
 * apart for code that tells events by class.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.command.Command;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 向mac端发送关闭所有工具的命令事件
 */
public class CloseMutexToolsForQTEvent extends BaseEvent {
    public Command command;
    public CloseMutexToolsForQTEvent(Command command) {
        super();
        this.command = command;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
