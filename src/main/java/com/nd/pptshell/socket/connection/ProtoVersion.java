package com.nd.pptshell.socket.connection;

/**
 * Protocol versions of the link. The ordinal is the number the PC and the server use.
 */
public enum ProtoVersion {
    NONE,
    VERSION_BYTE,
    VERSION_PROTOBUF2;

    public static ProtoVersion parseInt(int value) {
        for (ProtoVersion version : values()) {
            if (version.ordinal() == value) {
                return version;
            }
        }
        return NONE;
    }
}
