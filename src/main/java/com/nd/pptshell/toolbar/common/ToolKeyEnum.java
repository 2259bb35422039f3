/*
 * Maps toolbar tool-group keys between an int code, a string value and a display description. Both
 * parse methods scan values() in order and fall back to NONE_TOOLS when nothing matches.
 */
package com.nd.pptshell.toolbar.common;

public enum ToolKeyEnum {

    NONE_TOOLS(-1, "none_tools", "无"),
    COMMON_TOOLS(0, "commonTools", "常用工具"),
    CLASS_TOOLS(2, "classTools", "学科工具"),
    IT_TOOLS(1, "iTTools", "互动工具");


    private int code;
    private String value;
    private String desc;

    ToolKeyEnum (int code, String value, String desc) {
        this.code = code;
        this.value = value;
        this.desc = desc;
    }

    public String getValue () {
        return value;
    }

    public int getCode () {
        return code;
    }

    public String getDesc () {
        return desc;
    }

    /**
     * Matches the string value case-sensitively, so a null or unknown key yields NONE_TOOLS; for
     * example, parse("iTTools") gives IT_TOOLS.
     */
    public static ToolKeyEnum parse (String key) {
        for (ToolKeyEnum tkes : values()) {
            if (tkes.getValue().equals(key)) {
                return tkes;
            }
        }
        return NONE_TOOLS;
    }

    /**
     * Codes do not follow declaration order: 1 is IT_TOOLS and 2 is CLASS_TOOLS.
     */
    public static ToolKeyEnum parse (int value) {
        for (ToolKeyEnum tkes : values()) {
            if (tkes.getCode() == value) {
                return tkes;
            }
        }
        return NONE_TOOLS;
    }
}
