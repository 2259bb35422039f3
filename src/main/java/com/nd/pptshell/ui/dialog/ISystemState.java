package com.nd.pptshell.ui.dialog;

/**
 * A window that follows the screen's orientation and system-UI (immersive) flags.
 */
public interface ISystemState {
    void onOrientationChanged(int orientation);

    void onSystemUIChanged(int systemUIProperties);
}
