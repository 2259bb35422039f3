package com.nd.pptshell.toolsetting.type;

/**
 * Pen setting views: the old colour and size panel, or the magic brush panel.
 */
public enum SettingPenStyle {
    OLD_STYLE,
    MAGIC_STYLE
}
