package com.nd.pptshell.toolsetting.type;

/**
 * Magic brush effects; the description is the name reported to analytics.
 */
public enum MagicType {
    RED("red"),
    YELLOW("yellow"),
    GREEN("green"),
    SMILE("smile");

    private final String desc;

    MagicType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
