/*
 * Maps each tool panel to a fixed integer code and back; getTypeByCode scans the constants in
 * declaration order.
 */
package com.nd.pptshell.toolsetting.type;

/**
 * Tool panels. PANEL_DEFAULT in a listener's MsgType means every panel.
 */
public enum PanelType {
    PANEL_DEFAULT(0),
    PANEL_PEN(1),
    PANEL_ERASER(2),
    PANEL_LIGHT(3),
    PANEL_GLASS(4),
    PANEL_SPORT_LIGHT(5);

    private final int code;

    PanelType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PanelType getTypeByCode(int code) {
        for (PanelType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // An unknown code gives null, so callers must check the result before use.
        return null;
    }
}
