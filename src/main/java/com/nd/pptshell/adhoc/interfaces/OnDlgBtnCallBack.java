package com.nd.pptshell.adhoc.interfaces;

/**
 * The buttons of the casting dialogs.
 */
public interface OnDlgBtnCallBack {
    void onConfirmBtn();

    void onCancelBtn();

    void onCheckedChanged(boolean isChecked);
}
