/*
 * Turns the orientation sensor's angle readings into quarter-turn orientations. Only a change is
 * passed on, and each change is posted to the given Handler, where the listeners run. The sensor
 * is live only between resume and pause. Until a first reading arrives, the orientation is
 * PORTRAIT.
 */
package com.nd.pptshell.ocr.camera;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the phone's orientation sensor and tells the listeners (on the handler's thread) when
 * the way it is held changes.
 */
public class OrientationManagerImpl implements OrientationManager {

    private final Handler mHandler;
    private final List<OnOrientationChangeListener> mListeners = new ArrayList<>();
    private final OrientationEventListener mSensor;
    private DeviceOrientation mOrientation = DeviceOrientation.PORTRAIT;

    public OrientationManagerImpl(Context context, Handler handler) {
        mHandler = handler;
        mSensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int angle) {
                // ORIENTATION_UNKNOWN comes when the phone lies flat. Such readings are dropped,
                // so the last orientation stays.
                if (angle != ORIENTATION_UNKNOWN) {
                    update(DeviceOrientation.of(angle));
                }
            }
        };
    }

    void update(final DeviceOrientation orientation) {
        // Readings that stay inside the same band repeat the current orientation and notify
        // nobody.
        if (orientation == mOrientation) {
            return;
        }
        mOrientation = orientation;
        // The orientation is captured in the Runnable, so listeners get each change in the order
        // it happened, even if later readings have moved mOrientation on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop walks a copy, so a listener added during dispatch cannot disturb the
                // iteration.
                for (OnOrientationChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onOrientationChanged(OrientationManagerImpl.this, orientation);
                }
            }
        });
    }

    @Override
    public DeviceOrientation getDeviceOrientation() {
        return mOrientation;
    }

    @Override
    public void addOnOrientationChangeListener(OnOrientationChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void resume() {
        // Without a usable sensor nothing is enabled, and the orientation stays at its last value.
        if (mSensor.canDetectOrientation()) {
            mSensor.enable();
        }
    }

    @Override
    public void pause() {
        mSensor.disable();
    }
}
