package com.nd.pptshell.socket;

/**
 * Something that can be written to the PC as one packet.
 */
public interface IMsgHeader {
    /**
     * The bytes of the whole packet as they go on the wire.
     */
    byte[] toBytes();
}
