package com.nd.pptshell.ui.dialog;

/**
 * The title of a DialogBuilder dialog: a colour of 0 keeps the default, a warning title is red.
 */
public interface ITitle {
    String getTitle();

    String getSubTitle();

    int getColor();

    boolean isWarning();
}
