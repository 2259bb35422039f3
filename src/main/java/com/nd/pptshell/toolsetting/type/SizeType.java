package com.nd.pptshell.toolsetting.type;

/**
 * Line widths of the pen and eraser; the code is the position in the size setting.
 */
public enum SizeType {
    SIZE_SMALL(0, 5),
    SIZE_MIDDLE(1, 10),
    SIZE_LARGE(2, 20);

    private final int code;
    private final int width;

    SizeType(int code, int width) {
        this.code = code;
        this.width = width;
    }

    public int getCode() {
        return code;
    }

    public int getWidth() {
        return width;
    }

    /**
     * An unknown position gives the small size.
     */
    public static SizeType getTypeByCode(int code) {
        for (SizeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return SIZE_SMALL;
    }
}
