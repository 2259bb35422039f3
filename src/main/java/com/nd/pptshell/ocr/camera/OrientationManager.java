/*
 * Reports which way up the phone is held, snapped to quarter turns, and lets listeners follow the
 * changes. Sensing runs between resume and pause.
 */
package com.nd.pptshell.ocr.camera;

/**
 * Which way up the phone is held, from its sensors.
 */
public interface OrientationManager {

    enum DeviceOrientation {
        PORTRAIT(0), LANDSCAPE(90), REVERSE_PORTRAIT(180), REVERSE_LANDSCAPE(270);

        private final int degrees;

        DeviceOrientation(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }

        /** The orientation nearest to a sensor angle (0..359). */
        public static DeviceOrientation of(int angle) {
            // Adding 45 centres each 90-degree band on its orientation, and adding 360 first keeps
            // a negative remainder positive. Examples: 44 gives 89, index 0, PORTRAIT; 135 gives
            // 180, index 2, REVERSE_PORTRAIT; -30 gives 15, PORTRAIT. The result depends on the
            // constants staying declared in degree order.
            int normal = ((angle % 360) + 360 + 45) % 360;
            return values()[normal / 90];
        }
    }

    interface OnOrientationChangeListener {
        void onOrientationChanged(OrientationManager orientationManager, DeviceOrientation deviceOrientation);
    }

    DeviceOrientation getDeviceOrientation();

    void addOnOrientationChangeListener(OnOrientationChangeListener listener);

    void resume();

    void pause();
}
