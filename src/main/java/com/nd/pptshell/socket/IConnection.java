package com.nd.pptshell.socket;

import com.nd.pptshell.socket.connection.ProtoVersion;

/**
 * One way to reach the PC (LAN, Bluetooth or internet, in one protocol version).
 */
public interface IConnection {

    void connect();

    void disconnect(boolean closeByUser);

    ConnectStatus getConnectStatus();

    ConnectionType getConnectionType();

    ProtoVersion getProtoVersion();

    /**
     * Told once per connect: success after the PC accepted the phone online, or failure.
     */
    interface ConnectCallback {
        void onConnectSuccess();

        void onConnectFailure();
    }
}
