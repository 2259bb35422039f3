package com.nd.pptshell.socket.connection;

/**
 * A failed step of the internet connection, with the code that the failure reports.
 */
public class ConnectionRuntimeException extends RuntimeException {
    public int errorCode;

    public ConnectionRuntimeException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ConnectionRuntimeException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
