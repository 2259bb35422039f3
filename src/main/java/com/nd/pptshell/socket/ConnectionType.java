package com.nd.pptshell.socket;

/**
 * The order matters: AppService maps it to AdhocConnectType by ordinal.
 */
public enum ConnectionType {
    NONE,
    LAN,
    BLUETOOTH,
    INTERNET
}
