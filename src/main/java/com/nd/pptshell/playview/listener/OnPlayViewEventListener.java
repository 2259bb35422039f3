package com.nd.pptshell.playview.listener;

import com.nd.pptshell.playview.PlayView;

/**
 * The page buttons of a PlayView.
 */
public interface OnPlayViewEventListener {
    void onSwitchToNextPage(PlayView playView);

    void onSwitchToPreviousPage(PlayView playView);
}
