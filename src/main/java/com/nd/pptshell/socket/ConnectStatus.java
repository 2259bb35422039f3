/*
 * CONNECTING while the socket opens and registers; CONNECTED once online.
 */
package com.nd.pptshell.socket;

public enum ConnectStatus {
    DISCONNECT,
    CONNECTING,
    CONNECTED
}
