package com.nd.pptshell.other.listener;

/**
 * What a main-screen fragment asks of the activity that hosts it: the title bar's buttons and the
 * side menu's slide.
 */
public interface MainActivityInteractionListener {
    void onTitleBarLeftClick();

    void onTitleBarRightClick();

    /**
     * @param slideOffset how far the side menu is open, 0 (closed) to 1 (open)
     */
    void onMenuScroll(float slideOffset);
}
