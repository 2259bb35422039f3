package com.nd.pptshell.tools.screenprojection.interfaces;

/**
 * A choice in one of the casting tools' picker rows: its position and its value (a size, a
 * colour or a zoom in tenths). Pickers that have no positions report the value alone.
 */
public abstract class OnChildItemChangeListener {
    public abstract void onChangeValue(int pos, int value);

    /** A choice without a position (reported as position -1). */
    public void onChangeValue(int value) {
        onChangeValue(-1, value);
    }
}
