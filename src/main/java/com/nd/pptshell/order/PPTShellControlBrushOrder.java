package com.nd.pptshell.order;

/**
 * Annotation brush orders. The ordinal is the code on the wire.
 */
public enum PPTShellControlBrushOrder {
    NONE,
    BEGIN,
    MOVE,
    END,
    COLOR,
    WIDTH,
    ERASER_WIDTH,
    UNDO_ERASER,
    CLEAR,
    BRUSH_PAGE_SYNC;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellControlBrushOrder parseInt(int value) {
        PPTShellControlBrushOrder[] values = values();
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
