package com.nd.pptshell.common.view.floatview;

/**
 * Told when the floating button is tapped.
 */
public interface FloatViewNormalListener {
    void onViewClick();
}
