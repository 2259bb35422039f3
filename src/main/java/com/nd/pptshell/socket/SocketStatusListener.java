/*
 * Callbacks for one connection attempt: its start, its success or failure, and the later close.
 */
package com.nd.pptshell.socket;

public interface SocketStatusListener {
    void onStart(String host, int port);

    void onSuccess(String host, int port, IBaseSocket socket);

    void onFailure(String host, int port, Exception e);

    void onClose(boolean isFromUser);
}
