/*
 * Holds one HD-thumbnail mode name, fixed at construction, and a checked flag that is false until
 * setChecked changes it.
 */
package com.nd.pptshell.bean;

/**
 * A choice of the HD-thumbnail setting.
 */
public class HdMode {
    private String mode;
    private boolean checked;

    public HdMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
