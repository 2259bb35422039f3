/*
 * Maps blackboard orders to and from int codes. getValue and parseInt are inverses for every
 * constant, and parseInt also uses BLACKBOARD_NONE as its fallback.
 */
package com.nd.pptshell.order;

/**
 * Blackboard (white board) orders. The ordinal is the code on the wire.
 */
public enum PPTShellBlackboardOrder {
    BLACKBOARD_NONE,
    BLACKBOARD_OPEN,
    BLACKBOARD_CLOSE,
    BLACKBOARD_APPENDPAGE,
    BLACKBOARD_REMOVE_PAGE,
    BLACKBOARD_NEXT_PAGE,
    BLACKBOARD_PRE_PAGE,
    BLACKBOARD_PAGE_INFO_MODE,
    BLACKBOARD_BRUSH_COLOR,
    BLACKBOARD_BRUSH_WIDTH,
    BLACKBOARD_BRUSH_CLR,
    BLACKBOARD_BRUSH_MOVE,
    BLACKBOARD_BRUSH_MULTI_MOVE,
    BLACKBOARD_P2M_PAGEINFO,
    BLACKBOARD_P2M_SHAPEINFO;

    public int getValue() {
        return ordinal();
    }

    public static PPTShellBlackboardOrder parseInt(int value) {
        PPTShellBlackboardOrder[] values = values();
        // Codes 1 to 14 select a constant. Zero, negatives and anything from 15 up give
        // BLACKBOARD_NONE.
        return value > 0 && value < values.length ? values[value] : values[0];
    }
}
