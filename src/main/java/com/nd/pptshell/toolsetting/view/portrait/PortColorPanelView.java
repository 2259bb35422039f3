package com.nd.pptshell.toolsetting.view.portrait;

import android.content.Context;

import com.nd.pptshell.toolsetting.view.ColorPanelView;

/**
 * The pen colours in a row, for the portrait panel.
 */
public class PortColorPanelView extends ColorPanelView {

    public PortColorPanelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
