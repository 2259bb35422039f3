package com.nd.pptshell.socket;

/**
 * Told of each packet that the PC sends, and of a broken link.
 */
public interface ISocketCallBack {
    void handlerMessage(MsgHeader msgHeader);

    void onSocketError(boolean longAlive);
}
