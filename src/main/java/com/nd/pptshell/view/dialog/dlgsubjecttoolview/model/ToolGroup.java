package com.nd.pptshell.view.dialog.dlgsubjecttoolview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the PC's tools (class tools, interaction tools, ...).
 */
public class ToolGroup {
    public int groupID;
    public String groupName;
    public List<Tool> items = new ArrayList<>();
}
