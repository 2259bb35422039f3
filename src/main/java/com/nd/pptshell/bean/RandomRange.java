package com.nd.pptshell.bean;

/**
 * The range of the random roll call the PC reports: whole class or online students, and the
 * state of the range buttons.
 */
public class RandomRange {
    private String scope;
    private String scope_type;
    private String scope_button_status;

    public String getScope() {
        return scope;
    }

    public String getScope_type() {
        return scope_type;
    }

    public String getScope_button_status() {
        return scope_button_status;
    }
}
