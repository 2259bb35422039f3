/*
 * Link states of one socket; SocketHelper writes only while its socket reports CONNECTED.
 */
package com.nd.pptshell.socket;

public enum SocketStatus {
    DISCONNECT,
    CONNECTING,
    CONNECTED
}
