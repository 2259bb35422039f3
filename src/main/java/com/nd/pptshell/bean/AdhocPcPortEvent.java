package com.nd.pptshell.bean;

/**
 * The port the PC opened for the ad hoc (screen sync / fast file) channel.
 */
public class AdhocPcPortEvent {
    public int port;

    public AdhocPcPortEvent(int port) {
        this.port = port;
    }
}
