package com.nd.pptshell.tools.picturecontrast.interfaces;

/**
 * Told when the user confirmed sending the chosen pictures (after the "insert into the slide?"
 * question, when it is asked).
 */
public interface OnImageUploadOperateListener {

    void onConfirm();
}
