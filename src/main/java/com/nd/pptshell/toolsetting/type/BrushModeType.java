package com.nd.pptshell.toolsetting.type;

/**
 * Brush modes; the value is the name reported to analytics.
 */
public enum BrushModeType {
    BrushModeNormal("normal"),
    BrushModeMagic("magic"),
    BrushModeSmile("smile"),
    BrushModelEraser("eraser");

    private final String value;

    BrushModeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
