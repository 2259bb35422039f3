package com.nd.pptshell.recordlesson.encoder;

/**
 * An encoder could not be configured or started.
 */
public class EncodeException extends Exception {
    public EncodeException(Throwable cause) {
        super(cause);
    }
}
