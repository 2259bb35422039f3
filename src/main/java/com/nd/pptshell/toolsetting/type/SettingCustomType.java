package com.nd.pptshell.toolsetting.type;

/**
 * Which view CustomSettingFactory builds for a second-level panel.
 */
public enum SettingCustomType {
    DEFAULT,
    PEN
}
