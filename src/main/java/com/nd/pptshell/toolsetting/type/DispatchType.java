package com.nd.pptshell.toolsetting.type;

/**
 * Kinds of ToolMessage. The UPDATE_* kinds go from the tools to the panel; the others go from the
 * panel to the tools.
 */
public enum DispatchType {
    BUTTON_CLICK,
    BUTTON_SELECT,
    BUTTON_CHECK,
    PANEL_SWITCH,
    COLOR_CHANGE,
    SIZE_CHANGE,
    MODE_CHANGE,
    MAGIC_TYPE,
    CUSTOM_DATA_CHANGE,
    UPDATE_STATUS,
    UPDATE_SWITCH_UI,
    UPDATE_SIZE_UI,
    UPDATE_CUSTOM_UI
}
