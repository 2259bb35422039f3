package com.nd.pptshell.adhoc.interfaces;

/**
 * What ScreenSync reports of casting the phone's screen to the PC.
 */
public interface IScreenSyncCallback {
    void onSyncResult(boolean isSuccess);

    void onScreencastStart();

    void onScreencastStop();

    void onStopFromPC();

    void onLowVideoQuality();
}
