/*
 * Joins a touch area and a gyroscope pointer into a laser tool. Opening adds the area to the
 * slide's PlayView. Holding a finger on the area recenters and starts the gyroscope, and each
 * gyroscope step sends the new position to the PC. Lifting the finger stops the sensor and sends a
 * move order and an end order. Closing stops the sensor and removes the area from its parent.
 * Colour and size come from the inherited laserColor and laserSize.
 */
package com.nd.pptshell.tools.laser;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.toolsetting.type.ColorType;

/**
 * 空中飞鼠激光笔: while a finger is held on the slide, turning the phone moves the laser dot on
 * the PC (GyroPointer).
 */
public class AirMouseLaser extends BaseLaser implements AirMouseView.OnAirMouseViewListener, GyroPointer.Listener {

    private final AirMouseView airMouseView;
    private final GyroPointer pointer;
    private final PlayView playView;

    public AirMouseLaser(Activity act, View fragmentView) {
        super(act, fragmentView);
        airMouseView = new AirMouseView(act);
        airMouseView.setAirMouseViewListener(this);
        pointer = new GyroPointer(act, this);
        // This can be null when the fragment view has no playview, and onOpenLaser checks for
        // that.
        playView = (PlayView) fragmentView.findViewById(R.id.playview);
    }

    @Override
    public void onOpenLaser() {
        if (playView != null) {
            playView.addTool(airMouseView);
        }
    }

    @Override
    public void onCloseLaser() {
        pointer.stop();
        if (airMouseView.getParent() != null) {
            ((ViewGroup) airMouseView.getParent()).removeView(airMouseView);
        }
    }

    @Override
    public void onTouchView(boolean isTouch) {
        if (isTouch) {
            // Recentering before starting makes every press begin at (0.5, 0.5) rather than where
            // the last press ended.
            pointer.recenter();
            pointer.start();
        } else {
            pointer.stop();
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendMoveOrderV2();
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendEndOrderV2();
        }
    }

    @Override
    public void onMove(float x, float y, long delayMs) {
        // Colour codes 6 and 7 are sent as 1 and 2. Any other code is looked up in ColorType and
        // its value is parsed into an ARGB int.
        int color = laserColor == 6 || laserColor == 7 ? laserColor - 5
                : Color.parseColor(ColorType.getTypeByCode(laserColor).getValue());
        // The delay is cast down to whole milliseconds for the order.
        TalkWithServer.getInstance().getSendControlLaserPointerOrder().addCoordinateV2(x, y, (int) delayMs, laserSize, color);
    }
}
