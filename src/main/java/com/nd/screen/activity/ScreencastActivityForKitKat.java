package com.nd.screen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.nd.eci.sdk.log.Log4jLogger;

/**
 * The screen cast's capture activity on Android 4.4 (API 19/20). Those versions give apps no
 * screen capture (MediaProjection came with API 21), so only a registered capture callback
 * (AdhocScreencastApi's ICR path) can supply frames; start() here records that it cannot.
 */
public class ScreencastActivityForKitKat extends Activity {

    private static final String TAG = "ScreencastKitKat";
    private static volatile ScreencastActivityForKitKat instance;

    public static ScreencastActivityForKitKat getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        moveTaskToBack(true);
    }

    public void start(int width, int height, int frameRate, int bitRate) {
        Log4jLogger.e(TAG, "no screen capture before API 21: " + width + "x" + height);
    }

    public void stop() {
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
