/*
 * Adapts the base connection to a TCP host and port. initSocket builds a NetSocket wired to the
 * base class's socket callback. Once that socket connects, the base handling runs first and then a
 * gate-connect message goes to the server. The server's registration reply either marks the
 * connection registered and sends the online message, or ends in connectFail.
 */
package com.nd.pptshell.socket.connection;

import com.nd.pptshell.socket.Connection;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.socket.IBaseSocket;
import com.nd.pptshell.socket.IConnection;
import com.nd.pptshell.socket.impl.NetSocket;
import com.nd.pptshell.socket.log.ConnectLog;
import com.nd.pptshell.util.Log;

public abstract class InternetConnection extends Connection {
    protected int port;
    protected String host;

    public InternetConnection(String host, int port, IConnection.ConnectCallback connectCallback) {
        super(connectCallback);
        this.host = host;
        this.port = port;
    }

    @Override
    public ConnectionType getConnectionType() {
        return ConnectionType.INTERNET;
    }

    @Override
    public void initSocket() {
        mSocket = new NetSocket(host, port, getSocketCallback());
    }

    @Override
    public void onSocketConnected(IBaseSocket socketHelper) throws ConnectionException {
        super.onSocketConnected(socketHelper);
        // Sent only after super.onSocketConnected returns; if it throws ConnectionException, no
        // gate-connect message goes out.
        talkWithServer.sendGateConnect();
    }

    @Override
    public void onRegister2ServerSuccess() {
        Log.i("连接相关log","7.3.1.1，" + getInfo() + "外网注册到服务器成功 " +
                "协议版本:"  + protoVersion.toString());
        ConnectLog.i("连接相关log","7.3.1.1，" + getInfo() + "外网注册到服务器成功 " +
                "协议版本:"  + protoVersion.toString());
        isRegisted2Server = true;
        sendOnline();
    }

    @Override
    public void onRegister2ServerFailure(int result) {
        Log.i("连接相关log","7.3.1.1，" + getInfo() + "外网注册到服务器失败 " +
                "协议版本:" + protoVersion.toString());
        // The result code is not inspected, so every registration failure ends the same way, in
        // connectFail.
        connectFail();
    }
}
