// Stand-in for the maker's H.264 screen encoder (not served; the native casting engine it feeds is not rebuilt):
// keeps the stream settings and drops the frames it is given.
package com.nd.screen.encoder;

public class AvcEncoder {
    private static final AvcEncoder INSTANCE = new AvcEncoder();
    private boolean mRunning;
    private int mRotation;

    public static AvcEncoder getInstance() {
        return INSTANCE;
    }

    public synchronized void startThread(int width, int height, int frameRate, int bitRate) {
        mRunning = true;
    }

    public synchronized void stopThread() {
        mRunning = false;
    }

    public synchronized void putYUVData(byte[] data, int length) {
    }

    public synchronized void setForceRotation(int degree) {
        mRotation = degree;
    }
}
