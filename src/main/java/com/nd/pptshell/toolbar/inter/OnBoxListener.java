package com.nd.pptshell.toolbar.inter;

public interface OnBoxListener {
    /** The tool box was opened (true) or closed. */
    void onBoxShow(boolean isOpen);
}
