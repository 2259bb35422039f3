package com.nd.pptshell.tools.laser;

import android.app.Activity;
import android.graphics.Color;

import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.toolsetting.type.ColorType;

/**
 * A laser of the long press (ShortcutLazerCommand): it is told when the long press starts, moves
 * and ends, and where the finger is in the touch frame.
 */
public abstract class BaseShortcutLaser extends BaseLaser {

    public BaseShortcutLaser(Activity act) {
        super(act);
    }

    public abstract void longClickEvent();

    public abstract void longClickMovingEvent();

    public abstract void longClickUpEvent();

    /** The finger in the touch frame: across (0 to 1), down (0 to 1), ms since the last move. */
    public abstract void touchModeStarLaser(float length, float slope, long delayTime);

    @Override
    public void onOpenLaser() {
    }

    @Override
    public void onCloseLaser() {
    }

    /** Sends one laser position to the PC in the laser's colour and size. */
    protected void sendPoint(float x, float y, long delayMs) {
        int color = laserColor == 6 || laserColor == 7 ? laserColor - 5
                : Color.parseColor(ColorType.getTypeByCode(laserColor).getValue());
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().addCoordinateV2(x, y, (int) delayMs, laserSize, color);
    }
}
