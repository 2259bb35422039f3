package com.nd.pptshell.recordlesson.recorder;

/**
 * Records the screen (a virtual display) into the configured file.
 */
public interface IScreenRecorder {

    interface Callback {
        void onStart();

        void onPause();

        void onResume();

        void onStop();

        void onError(Throwable throwable);

        /** Recorded time so far, in milliseconds. */
        void onRecording(long presentationTimeMillis);
    }

    void setCallback(Callback callback);

    void prepare() throws Exception;

    boolean isPrepared();

    void start();

    void pause();

    void resume();

    void stop();

    void release();
}
