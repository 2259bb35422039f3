package com.nd.pptshell.event;

import com.nd.pptshell.order.PPTShellControlScreenSync;

/**
 * The PC's answer to a request to show the phone's screen: the order, and for a result its code
 * ("1" success), the port and the turn id.
 */
public class ScreenSyncRemoteEvent extends BaseEvent {
    public PPTShellControlScreenSync order;
    private String result;
    private int port;
    private String turnId;

    public ScreenSyncRemoteEvent(PPTShellControlScreenSync order) {
        this.order = order;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }
}
