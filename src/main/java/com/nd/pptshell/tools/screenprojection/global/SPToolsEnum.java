package com.nd.pptshell.tools.screenprojection.global;

/**
 * Tools of the screen-casting menu.
 */
public enum SPToolsEnum {
    NONE,
    CURSOR_POINTER,
    BRUSH,
    ERASER,
    MAGNIFY
}
