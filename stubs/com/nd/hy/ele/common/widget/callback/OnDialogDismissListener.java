// Stand-in for the maker's ele widget module (not served): told when a dialog is dismissed.
package com.nd.hy.ele.common.widget.callback;

public interface OnDialogDismissListener {
    void onDialogDismiss();
}
