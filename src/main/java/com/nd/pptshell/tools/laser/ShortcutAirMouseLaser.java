package com.nd.pptshell.tools.laser;

import android.app.Activity;

import com.nd.pptshell.socket.TalkWithServer;

/**
 * The long-press laser in air mouse mode: while the press lasts, turning the phone moves the
 * laser on the PC (GyroPointer).
 */
public class ShortcutAirMouseLaser extends BaseShortcutLaser implements GyroPointer.Listener {

    private final GyroPointer pointer;

    public ShortcutAirMouseLaser(Activity act) {
        super(act);
        pointer = new GyroPointer(act, this);
    }

    @Override
    public void longClickEvent() {
        pointer.recenter();
        pointer.start();
    }

    @Override
    public void longClickMovingEvent() {
    }

    @Override
    public void longClickUpEvent() {
        pointer.stop();
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendMoveOrderV2();
    }

    @Override
    public void touchModeStarLaser(float length, float slope, long delayTime) {
    }

    @Override
    public void onCloseLaser() {
        pointer.stop();
    }

    @Override
    public void onMove(float x, float y, long delayMs) {
        sendPoint(x, y, delayMs);
    }
}
