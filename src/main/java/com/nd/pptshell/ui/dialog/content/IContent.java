package com.nd.pptshell.ui.dialog.content;

import android.view.View;

/**
 * The body of a DialogBuilder dialog.
 */
public interface IContent {
    View getView();
}
