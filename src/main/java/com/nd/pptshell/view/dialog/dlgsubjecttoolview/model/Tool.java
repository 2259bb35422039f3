package com.nd.pptshell.view.dialog.dlgsubjecttoolview.model;

/**
 * A tool the PC offers: its menu id (MenuOrder value), name, and whether it is shown.
 */
public class Tool {
    public int toolID;
    public String toolName;
    public boolean visible = true;

    public Tool() {
    }

    public Tool(int toolID, String toolName, boolean visible) {
        this.toolID = toolID;
        this.toolName = toolName;
        this.visible = visible;
    }
}
