package com.nd.pptshell.socket;

import java.io.IOException;

/**
 * A byte stream to the PC (TCP on the LAN or to the relay, or Bluetooth).
 */
public interface IBaseSocket {
    void connect();

    SocketStatus getSocketStatus();

    int read(byte[] buffer, int byteOffset, int byteCount);

    void write(byte[] buffer) throws IOException;

    void close(boolean isFromUser);

    String getInfo();
}
