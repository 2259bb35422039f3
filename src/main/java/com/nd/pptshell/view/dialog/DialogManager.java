/*
 * Lazily creates one instance of each dialog helper on first request and returns that same
 * instance afterwards, so dialogs shown through a helper can later be dismissed through it.
 */
package com.nd.pptshell.view.dialog;

public class DialogManager {
    /**
     * Null until the matching getter is first called.
     */
    private ConnectDialogHelper mConnectDialogHelper;
    private AccountDialogHelper mAccountDialogHelper;
    private ToolDialogHelper mToolDialogHelper;

    public ConnectDialogHelper getConnectDialogHelper() {
        if (mConnectDialogHelper == null) {
            mConnectDialogHelper = new ConnectDialogHelper();
        }
        return mConnectDialogHelper;
    }

    public AccountDialogHelper getAccountDialogHelper() {
        if (mAccountDialogHelper == null) {
            mAccountDialogHelper = new AccountDialogHelper();
        }
        return mAccountDialogHelper;
    }

    public ToolDialogHelper getToolDialogHelper() {
        if (mToolDialogHelper == null) {
            mToolDialogHelper = new ToolDialogHelper();
        }
        return mToolDialogHelper;
    }

}
