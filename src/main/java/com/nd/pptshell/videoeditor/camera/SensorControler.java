/*
 * Asks for a camera refocus once the device settles after being moved, judged from accelerometer
 * readings. One shared instance listens for accelerometer events between onStart and onStop. Each
 * reading is compared with the one before it, and a large change marks the device as moving. The
 * first reading that arrives more than half a second after the last such change calls the focus
 * listener once.
 */
package com.nd.pptshell.videoeditor.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.nd.pptshell.App;

/**
 * Asks the camera to focus again when the phone comes to rest after being moved (accelerometer).
 */
public class SensorControler implements SensorEventListener {

    public interface CameraFocusListener {
        void onFocus();
    }

    /** A change of this much (m/s², on any axis) counts as a move. */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** The phone must then be still this long before focusing. */
    private static final long STILL_MS = 500;

    private static SensorControler instance;

    private final SensorManager sensorManager;
    private CameraFocusListener listener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * True from a detected move until the focus call, so a device at rest does not refocus again
     * and again.
     */
    private boolean moving;
    /**
     * Time of the latest reading that counted as a move, not of the first still one.
     */
    private long stillSince;

    private SensorControler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Created on the first call; synchronized so two threads cannot each build an instance.
     */
    public static synchronized SensorControler getInstance() {
        if (instance == null) {
            instance = new SensorControler(App.context());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        this.listener = listener;
    }

    public void onStart() {
        // Without a sensor service or an accelerometer nothing is registered, so onFocus is never
        // called.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        // Example: x readings of 0.2 then 1.8 differ by 1.6, which is over 1.4, so this counts as
        // a move. The last values start at 0, so a first reading with about 9.8 on one axis from
        // gravity also counts as a move.
        if (Math.abs(x - lastX) > MOVE_THRESHOLD || Math.abs(y - lastY) > MOVE_THRESHOLD || Math.abs(z - lastZ) > MOVE_THRESHOLD) {
            moving = true;
            stillSince = now;
        } else if (moving && now - stillSince > STILL_MS) {
            moving = false;
            if (listener != null) {
                listener.onFocus();
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
