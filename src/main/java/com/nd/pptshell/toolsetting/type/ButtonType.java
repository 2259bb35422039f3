package com.nd.pptshell.toolsetting.type;

/**
 * Buttons of the tool panels. The code is what ButtonAttr.getType() holds and what the laser
 * keeps in its preferences.
 */
public enum ButtonType {
    BUTTON_PEN(1),
    BUTTON_ERASER(2),
    BUTTON_UNDO(3),
    BUTTON_REDO(4),
    BUTTON_CLEAR(5),
    BUTTON_LIGHT(6),
    BUTTON_AIR_MOUSE(7),
    BUTTON_TOUCH_LASER(8),
    BUTTON_SHAPE(9),
    BUTTON_GLASS_LIGHT(10),
    BUTTON_SETTING(11),
    BUTTON_CHECK(12),
    BUTTON_BACK(13),
    BUTTON_CLOSE(14),
    BUTTON_STOP_PLAY(15);

    private final int code;

    ButtonType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ButtonType getTypeByCode(int code) {
        for (ButtonType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
