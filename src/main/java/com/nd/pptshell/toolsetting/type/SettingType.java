/*
 * Maps each kind of second-level setting to the integer code that a SettingAttr's type holds, and
 * back again by a linear scan.
 */
package com.nd.pptshell.toolsetting.type;

/**
 * Kinds of setting a button's second-level panel holds.
 */
public enum SettingType {
    SETTING_COLOR(0),
    SETTING_SIZE(1),
    SETTING_LASER_COLOR(2);

    private final int code;

    SettingType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static SettingType getTypeByCode(int code) {
        for (SettingType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Unknown codes give null; ToolSettingRightChild then treats the entry as neither colour
        // nor size and skips it.
        return null;
    }
}
