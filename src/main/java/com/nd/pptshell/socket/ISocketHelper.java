package com.nd.pptshell.socket;

import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;

/**
 * Writes orders to the PC over one socket and reads what it sends back, in the framing of one
 * protocol version.
 */
public interface ISocketHelper {
    void ping();

    void setSocketCallBack(ISocketCallBack iSocketCallBack);

    void close(boolean b);

    boolean sendOrder(MsgHeader msgHeader);

    boolean sendOrder(IMsgHeader iMsgHeader);

    boolean sendOrderWithNoBlock(MsgHeader msgHeader);

    void sendFileOrder(FileStateBean fileStateBean);

    void sendFileCancelOrder(FileStateBean fileStateBean);

    void updateTimer();

    void sendGateConnect();
}
