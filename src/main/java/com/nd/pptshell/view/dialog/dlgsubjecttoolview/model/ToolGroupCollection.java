package com.nd.pptshell.view.dialog.dlgsubjecttoolview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools the connected PC supports, by group; posted on the EventBus when the PC sends them and
 * cached by ToolHelper.
 */
public class ToolGroupCollection {
    private List<ToolGroup> group = new ArrayList<>();

    public ToolGroupCollection() {
    }

    public ToolGroupCollection(List<ToolGroup> group) {
        this.group = group == null ? new ArrayList<ToolGroup>() : group;
    }

    public List<ToolGroup> getGroup() {
        return group;
    }

    /** The tool with that id in any group, or null. */
    public Tool getTool(int toolId) {
        for (ToolGroup toolGroup : group) {
            if (toolGroup.items == null) {
                continue;
            }
            for (Tool tool : toolGroup.items) {
                if (tool.toolID == toolId) {
                    return tool;
                }
            }
        }
        return null;
    }
}
