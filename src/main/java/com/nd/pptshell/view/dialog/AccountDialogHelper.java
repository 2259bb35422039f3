/*
 * Shows and dismisses the not-logged-in prompt using the base two-button factory, whose cancel and
 * login buttons close the dialog before calling their listeners.
 */
package com.nd.pptshell.view.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.nd.pptshell.R;

public class AccountDialogHelper extends BaseDialogHelper {
    /**
     * Latest login dialog shown; dismissLoginDialog targets it.
     */
    private Dialog mLoginDialog;

    public void showLoginDialog(final Activity activity, final OnClickListener cancelListener,
                                final OnClickListener loginListener) {
        mLoginDialog = createDialog(activity, R.string.ocr_not_login_tips, R.string.ocr_not_login,
                R.string.ocr_login, cancelListener, loginListener);
        mLoginDialog.show();
    }

    public void dismissLoginDialog() {
        dismissDialog(mLoginDialog);
    }

}
