package com.nd.pptshell.tools.laser;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Moves a pointer over the PC's screen with the phone's gyroscope: turning the phone left or
 * right moves it across, tilting it up or down moves it along; positions are fractions (0 to 1)
 * of the screen, starting at its centre.
 */
class GyroPointer implements SensorEventListener {

    interface Listener {
        void onMove(float x, float y, long delayMs);
    }

    /** Screen fractions per radian of turn. */
    private static final float GAIN = 0.6f;

    private final SensorManager sensorManager;
    private final Listener listener;
    private float x = 0.5f;
    private float y = 0.5f;
    private long lastNanos;
    private boolean running;

    GyroPointer(Context context, Listener listener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    void start() {
        if (running || sensorManager == null) {
            return;
        }
        Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyro != null) {
            running = sensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
        }
        lastNanos = 0;
    }

    void stop() {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
    }

    void recenter() {
        x = 0.5f;
        y = 0.5f;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastNanos != 0) {
            float dt = (event.timestamp - lastNanos) / 1e9f;
            x = clamp(x - event.values[2] * dt * GAIN);
            y = clamp(y - event.values[0] * dt * GAIN);
            listener.onMove(x, y, (long) (dt * 1000));
        }
        lastNanos = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
