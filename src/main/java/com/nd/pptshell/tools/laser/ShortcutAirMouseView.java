package com.nd.pptshell.tools.laser;

import android.content.Context;

/**
 * The air mouse's touch area on the long-press laser's full-screen dialog.
 */
public class ShortcutAirMouseView extends AirMouseView {

    public interface OnAirMouseViewListener extends AirMouseView.OnAirMouseViewListener {
    }

    public ShortcutAirMouseView(Context context) {
        super(context);
    }
}
