package com.nd.pptshell.tools.laser;

import android.app.Activity;
import android.graphics.Color;

import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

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

    /**
     * Tells the PC the laser's colour (the last one chosen) and width. The tool-bar laser's state
     * (ConstantUtils.LASER_POINTER_STATUS) stays off, so the long press keeps its moves and release.
     */
    @Override
    public void beforeOpen() {
        laserSize = SizeType.SIZE_LARGE.getWidth();
        laserColor = new SharedPreferencesUtil(activity).getInt("last_color", ColorType.COLOR_RED.getCode());
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendColorOrder(color());
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendWidthOrder(laserSize);
    }

    @Override
    public void onOpenLaser() {
    }

    @Override
    public void onCloseLaser() {
    }

    /** Sends one laser position to the PC in the laser's colour and size. */
    protected void sendPoint(float x, float y, long delayMs) {
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().addCoordinateV2(x, y, (int) delayMs, laserSize, color());
    }

    private int color() {
        return laserColor == 6 || laserColor == 7 ? laserColor - 5
                : Color.parseColor(ColorType.getTypeByCode(laserColor).getValue());
    }
}
