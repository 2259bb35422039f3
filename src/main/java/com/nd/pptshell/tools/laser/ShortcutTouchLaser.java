package com.nd.pptshell.tools.laser;

import android.app.Activity;
import android.widget.FrameLayout;

import com.nd.pptshell.socket.TalkWithServer;

/**
 * The long-press laser in touch mode: the finger's place in the dialog's touch frame is the
 * laser's place on the PC.
 */
public class ShortcutTouchLaser extends BaseShortcutLaser {

    private final FrameLayout layout;

    public ShortcutTouchLaser(Activity act, FrameLayout layout) {
        super(act);
        this.layout = layout;
    }

    @Override
    public void longClickEvent() {
    }

    @Override
    public void longClickMovingEvent() {
    }

    @Override
    public void longClickUpEvent() {
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendMoveOrderV2();
    }

    @Override
    public void touchModeStarLaser(float x, float y, long delayTime) {
        sendPoint(x, y, delayTime);
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
