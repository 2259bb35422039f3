/*
 * TCP link to a PC at a host and port fixed at construction, in the protocol version the caller
 * chose. initSocket builds a new NetSocket to that address, and getLanIp reports the same host.
 */
package com.nd.pptshell.socket.connection;

import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.IConnection;
import com.nd.pptshell.socket.impl.NetSocket;

/**
 * TCP to the PC on the local network, in either protocol version.
 */
public class LanConnection extends Connection {
    private final String host;
    private final int port;

    public LanConnection(String host, int port, ProtoVersion protoVersion, IConnection.ConnectCallback cb) {
        super(cb);
        this.host = host;
        this.port = port;
        this.protoVersion = protoVersion;
    }

    @Override
    public ConnectionType getConnectionType() {
        return ConnectionType.LAN;
    }

    @Override
    public void initSocket() {
        // A new socket on each call, wired to the callback that the base Connection supplies.
        mSocket = new NetSocket(host, port, getSocketCallback());
    }

    @Override
    public String getLanIp() {
        return host;
    }
}
