package com.nd.pptshell.toolsetting.type;

/**
 * Colours of the pen and laser panels. The code is the position in the colour setting; codes 6
 * and 7 are the laser's animated shapes, which have no plain colour value.
 */
public enum ColorType {
    COLOR_RED(0, "#ff3b30", "red"),
    COLOR_YELLOW(1, "#ffcc00", "yellow"),
    COLOR_GREEN(2, "#4cd964", "green"),
    COLOR_BLUE(3, "#007aff", "blue"),
    COLOR_WHITE(4, "#ffffff", "white"),
    COLOR_BLACK(5, "#000000", "black"),
    COLOR_METEOR(6, "#ff3b30", "meteor"),
    COLOR_FLOWER_FIRE(7, "#ffcc00", "flower_fire");

    private final int code;
    private final String value;
    private final String desc;

    ColorType(int code, String value, String desc) {
        this.code = code;
        this.value = value;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /** The colour as "#rrggbb", for Color.parseColor. */
    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /** The name that laser resources are named after, e.g. pptshell_toolsetting_laser_red. */
    public String parseToString() {
        return desc;
    }

    /**
     * Returns null for an unknown code.
     */
    public static ColorType getTypeByCode(int code) {
        for (ColorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * The colour at a selected position of a colour setting; an unknown position gives red.
     */
    public static ColorType parseColor(int pos) {
        ColorType type = getTypeByCode(pos);
        return type == null ? COLOR_RED : type;
    }
}
