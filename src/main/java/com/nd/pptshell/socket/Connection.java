/*
 * Runs one attempt to reach the PC as a small state machine over connectStatus. connect() marks
 * CONNECTING and opens the socket on a new thread. The socket listener passes the open socket to
 * onSocketConnected, and the register and online results then move the state to CONNECTED or,
 * through connectFail, back to DISCONNECT. Subclasses supply the connection type and create
 * mSocket in initSocket, while the shared TalkWithServer instance carries the orders.
 * reportOutcome lets each attempt call the callback once. The loss of a link that was CONNECTED is
 * posted as a sticky DisconnectEvent instead.
 */
package com.nd.pptshell.socket;


import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.socket.connection.LanConnection;
import com.nd.pptshell.socket.connection.ProtoBuf2InternetConnection;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.socket.impl.googleprotobuf.command.RegCommand;
import com.nd.pptshell.socket.log.ConnectLog;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.MacToken;

import org.greenrobot.eventbus.EventBus;

/**
 * A way to the PC: opens the socket, hands it to TalkWithServer, registers (protobuf) and sends
 * the online order; the PC's online reply makes it CONNECTED. The callback hears one outcome.
 */
public abstract class Connection implements IConnection {
    protected static final String TAG = "连接相关log";

    protected IBaseSocket mSocket;
    /**
     * This is the TalkWithServer singleton shared by every Connection. onSocketConnected hands it
     * the socket, and connectFail and disconnect close it.
     */
    protected TalkWithServer talkWithServer = TalkWithServer.getInstance();
    protected ProtoVersion protoVersion = ProtoVersion.NONE;
    /**
     * Volatile so a status written on one thread, such as the connect thread, is seen by readers
     * on other threads.
     */
    protected volatile ConnectStatus connectStatus = ConnectStatus.DISCONNECT;
    protected boolean isRegisted2Server;
    protected IConnection.ConnectCallback connectCallback;
    /**
     * True once the callback has heard success or failure for the current attempt.
     * startConnectThread resets it so a new attempt can report again.
     */
    private boolean outcomeReported;

    public Connection(IConnection.ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public abstract ConnectionType getConnectionType();

    /**
     * Creates mSocket for this way.
     */
    public abstract void initSocket();

    @Override
    public ProtoVersion getProtoVersion() {
        return protoVersion;
    }

    @Override
    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public boolean isRegister2Server() {
        return isRegisted2Server;
    }

    /**
     * The PC's LAN address, or null for ways that have none.
     */
    public String getLanIp() {
        return null;
    }

    @Override
    public void connect() {
        // The status is set before the thread starts, so onLinkBroken and getConnectStatus already
        // see CONNECTING while the socket opens.
        connectStatus = ConnectStatus.CONNECTING;
        startConnectThread();
    }

    protected void startConnectThread() {
        // Reset before the new socket exists, so this attempt's first result reaches the callback
        // even if an earlier attempt already reported.
        outcomeReported = false;
        initSocket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mSocket is used on the new thread, so initSocket must have set it before this
                // runs. The caller's thread is not held while the socket connects.
                mSocket.connect();
            }
        }, "connect-" + getConnectionType()).start();
    }

    protected SocketStatusListener getSocketCallback() {
        return new SocketStatusListener() {
            @Override
            public void onStart(String host, int port) {
                Log.i(TAG, "5，开始连接 " + host + ":" + port);
            }

            @Override
            public void onSuccess(String host, int port, IBaseSocket socket) {
                // Any exception while handing over the open socket ends the attempt as a failure
                // instead of escaping the socket listener.
                try {
                    onSocketConnected(socket);
                } catch (Exception e) {
                    Log.e(TAG, "6，" + getInfo() + e.getMessage());
                    connectFail();
                }
            }

            @Override
            public void onFailure(String host, int port, Exception e) {
                connectFail();
            }

            @Override
            public void onClose(boolean isFromUser) {
            }
        };
    }

    /**
     * The socket is open: TalkWithServer starts reading it. A protobuf way registers first and
     * goes online when the registration is accepted; the byte protocol goes online at once. The
     * internet way registers after the relay answered its gate connect.
     */
    public void onSocketConnected(IBaseSocket socketHelper) throws ConnectionException {
        if (socketHelper == null) {
            // A null socket becomes a ConnectionException, which onSuccess above turns into
            // connectFail.
            throw new ConnectionException("socket is null");
        }
        talkWithServer.init(socketHelper, getProtoVersion());
        if (getProtoVersion() == ProtoVersion.VERSION_PROTOBUF2) {
            if (getConnectionType() != ConnectionType.INTERNET) {
                register2Server();
            }
        } else {
            // The byte protocol has no registration step, so it counts as registered and goes
            // online at once.
            isRegisted2Server = true;
            sendOnline();
        }
    }

    public void register2Server() {
        // Stays null when no user is logged in or the lookup throws. The registration order is
        // still sent, with a null token.
        MacToken macToken = null;
        try {
            if (UCManager.getInstance().getCurrentUser() != null) {
                macToken = UCManager.getInstance().getCurrentUser().getMacToken();
            }
        } catch (Exception e) {
            Log.e(TAG, "7.3，no login token", e);
        }
        talkWithServer.sendOrder(new RegCommand(macToken));
    }

    public void onRegister2ServerSuccess() {
        Log.i(TAG, "7.3.1.1，" + getInfo() + "注册成功");
        // The registered flag is set before going online, so isRegister2Server is already true
        // while the online reply is pending.
        isRegisted2Server = true;
        sendOnline();
    }

    public void onRegister2ServerFailure(int result) {
        Log.i(TAG, "7.3.1.1，" + getInfo() + "注册失败 " + result);
        connectFail();
    }

    /**
     * Tells the PC that this phone is online, under the logged-in user's name if there is one.
     */
    protected void sendOnline() {
        // With no user, or a failing user lookup, the order goes out with a null name and isLogin
        // 0.
        String name = null;
        int isLogin = 0;
        try {
            if (UCManager.getInstance().getCurrentUser() != null
                    && UCManager.getInstance().getCurrentUser().getUserInfo() != null) {
                name = UCManager.getInstance().getCurrentUser().getUserInfo().getNickName();
                isLogin = 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "8，no user", e);
        }
        talkWithServer.getSendUserOrderHelper().sendUserOnlineOrder(name, isLogin);
    }

    public void onOnlineSuccess() {
        Log.i(TAG, "9，" + getInfo() + "上线成功");
        ConnectLog.i(TAG, "9，" + getInfo() + "上线成功");
        connectStatus = ConnectStatus.CONNECTED;
        // the PC's put-off belongs to the link it ended: screens made from now on keep this one
        EventBus.getDefault().removeStickyEvent(ActiveDisconnectByPcEvent.class);
        reportOutcome(true);
    }

    public void onOnlineFailure() {
        Log.i(TAG, "9，" + getInfo() + "上线失败");
        connectFail();
    }

    protected void connectFail() {
        connectStatus = ConnectStatus.DISCONNECT;
        // false tells TalkWithServer that this close was not asked for by the user.
        talkWithServer.close(false);
        reportOutcome(false);
    }

    private synchronized void reportOutcome(boolean success) {
        // The first success or failure wins. Later results of the same attempt still change
        // connectStatus but no longer reach the callback. The method is synchronized so two
        // threads cannot both pass this check.
        if (outcomeReported) {
            return;
        }
        outcomeReported = true;
        if (connectCallback != null) {
            if (success) {
                connectCallback.onConnectSuccess();
            } else {
                connectCallback.onConnectFailure();
            }
        }
    }

    /**
     * Called by TalkWithServer when an established link breaks.
     */
    public void onLinkBroken() {
        // Only a link that was CONNECTED becomes a sticky DisconnectEvent(false). A break while
        // still CONNECTING is a failed attempt and goes to the callback through connectFail. A
        // break in DISCONNECT is ignored.
        if (connectStatus == ConnectStatus.CONNECTED) {
            connectStatus = ConnectStatus.DISCONNECT;
            EventBus.getDefault().postSticky(new DisconnectEvent(false));
        } else if (connectStatus == ConnectStatus.CONNECTING) {
            connectFail();
        }
    }

    @Override
    public void disconnect(boolean closeByUser) {
        // The status is read before it is overwritten, because only a link that was CONNECTED
        // posts the event below.
        boolean linked = connectStatus == ConnectStatus.CONNECTED;
        connectStatus = ConnectStatus.DISCONNECT;
        // Clearing the flag means isRegister2Server reads false until a later attempt registers
        // again.
        isRegisted2Server = false;
        talkWithServer.close(closeByUser);
        if (linked) {
            // the link ended here is gone for every screen, as one that breaks
            EventBus.getDefault().postSticky(new DisconnectEvent(closeByUser));
        }
    }

    public String getInfo() {
        return "[" + getConnectionType() + "][" + getProtoVersion() + "]"
                + (mSocket == null ? "" : mSocket.getInfo());
    }

    @Override
    public String toString() {
        return getInfo();
    }

    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }

    /**
     * Collects what a way needs; create() gives null for a way this build cannot open.
     */
    public static class Builder {
        public ProtoVersion protoVersion = ProtoVersion.NONE;
        public ConnectionType connectionType = ConnectionType.NONE;
        public String host;
        public int port;
        public String bluetoothMac;
        public IConnection.ConnectCallback connectCallback;

        public Builder protoVersion(ProtoVersion protoVersion) {
            this.protoVersion = protoVersion;
            return this;
        }

        public Builder connectionType(ConnectionType connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder host(byte[] host) {
            if (host != null && host.length == 4) {
                this.host = (host[0] & 0xff) + "." + (host[1] & 0xff) + "." + (host[2] & 0xff) + "." + (host[3] & 0xff);
            }
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder bluetoothMac(String bluetoothMac) {
            this.bluetoothMac = bluetoothMac;
            return this;
        }

        public Builder connectCallback(IConnection.ConnectCallback connectCallback) {
            this.connectCallback = connectCallback;
            return this;
        }

        public Connection create() {
            // A LAN way without a host, an INTERNET way that is not protobuf2, and every other
            // type give null, so callers must check the result.
            switch (connectionType) {
                case LAN:
                    if (host == null) {
                        return null;
                    }
                    return new LanConnection(host, port, protoVersion, connectCallback);
                case INTERNET:
                    if (protoVersion == ProtoVersion.VERSION_PROTOBUF2) {
                        return new ProtoBuf2InternetConnection(host, port, connectCallback);
                    }
                    return null;
                default:
                    // No Bluetooth socket in this build.
                    return null;
            }
        }

        @Override
        public String toString() {
            // Used in logs, for example "LAN/VERSION_PROTOBUF2/<host>:<port>".
            return connectionType + "/" + protoVersion + "/" + host + ":" + port;
        }
    }
}
