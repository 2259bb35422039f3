package com.nd.pptshell.ui.dialog;

import android.app.Dialog;

/**
 * A button of a DialogBuilder dialog. The default button is drawn selected.
 */
public interface IButton {
    String getLabel();

    boolean isDefault();

    void onClick(Dialog dialog);
}
