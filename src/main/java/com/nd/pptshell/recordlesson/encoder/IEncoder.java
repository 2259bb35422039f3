/*
 * Lifecycle shared by encoders: prepare, start, stop, release.
 */
package com.nd.pptshell.recordlesson.encoder;

public interface IEncoder {

    void prepare() throws EncodeException;

    boolean isPrepared();

    void start();

    void stop();

    void release();

}
