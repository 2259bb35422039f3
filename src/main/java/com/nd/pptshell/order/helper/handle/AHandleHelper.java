package com.nd.pptshell.order.helper.handle;

import com.nd.pptshell.socket.MsgHeader;

/**
 * Handles one kind of order that the PC sends.
 */
public abstract class AHandleHelper {
    public abstract void handle(MsgHeader msgHeader);
}
