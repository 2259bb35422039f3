package com.nd.pptshell.toolbar.bean;

/**
 * How a list of tools is laid out (box, full length, white with text, class tools), vertical or
 * horizontal.
 */
public enum ToolViewStyle {
    TOOL_STYLE_BOX_VER,
    TOOL_STYLE_BOX_HOR,
    TOOL_STYLE_WHOLE_VER,
    TOOL_STYLE_WHOLE_HOR,
    TOOL_STYLE_WHITE_VER,
    TOOL_STYLE_WHITE_HOR,
    TOOL_STYLE_CLASS_VER,
    TOOL_STYLE_CLASS_HOR
}
