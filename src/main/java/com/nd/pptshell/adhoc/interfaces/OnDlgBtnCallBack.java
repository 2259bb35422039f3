package com.nd.pptshell.adhoc.interfaces;

/**
 * The buttons of the casting dialogs; only the dialogs with a check box report its changes.
 */
public abstract class OnDlgBtnCallBack {
    public abstract void onConfirmBtn();

    public abstract void onCancelBtn();

    public void onCheckedChanged(boolean isChecked) {
    }
}
