package com.nd.pptshell.tools.screenprojection.interfaces;

/**
 * A choice in one of the casting tools' picker rows: its position and its value (a size, a
 * colour or a zoom in tenths).
 */
public interface OnChildItemChangeListener {
    void onChangeValue(int pos, int value);
}
