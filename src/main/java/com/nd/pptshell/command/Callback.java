package com.nd.pptshell.command;

/**
 * Answer of a confirmation dialog: callback() when the user goes on, onCancel() otherwise.
 */
public abstract class Callback {

    public abstract void callback();

    public void onCancel() {
    }
}
