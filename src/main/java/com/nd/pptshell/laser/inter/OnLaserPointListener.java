package com.nd.pptshell.laser.inter;

/**
 * The finger on a LaserPointView: where it is (fractions of the view, 0 to 1) and the time since
 * its last move, then its lifting.
 */
public interface OnLaserPointListener {
    void onStartLaser(float x, float y, long averageSpeed);

    void onStopLaser();
}
