package com.nd.pptshell.adhoc.bean;

/**
 * How the phone is linked to the PC, in the order of socket.ConnectionType (AppService maps one to
 * the other by position).
 */
public enum AdhocConnectType {
    NONE,
    LAN,
    BLUETOOTH,
    INTERNET;

    /** The type at that position; NONE for an unknown one. */
    public static AdhocConnectType parse(int ordinal) {
        AdhocConnectType[] types = values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : NONE;
    }
}
