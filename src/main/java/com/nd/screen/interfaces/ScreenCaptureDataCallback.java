package com.nd.screen.interfaces;

/**
 * Takes the encoded (H.264) screen stream, one piece at a time; returns what the sender reports.
 */
public interface ScreenCaptureDataCallback {
    long sendVideoStream(byte[] data, int length);
}
