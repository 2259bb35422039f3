package com.nd.pptshell.toolsetting.view.portrait;

import android.content.Context;

import com.nd.pptshell.toolsetting.view.LaserColorPanelView;

/**
 * The laser colours in a row, for the portrait panel.
 */
public class PortLaserColorPanelView extends LaserColorPanelView {

    public PortLaserColorPanelView(Context context, String identifyTag) {
        super(context, identifyTag);
        setOrientation(HORIZONTAL);
    }
}
