package com.nd.pptshell.collection.util;

/**
 * Told the battery level (as the system reports it) whenever it changes.
 */
public interface IBatteryCallBack {
    void onCurrentLevel(int level);
}
