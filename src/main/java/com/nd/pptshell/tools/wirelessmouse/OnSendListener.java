/*
 * Declares the outgoing side of the pad: opening and closing the touch session, pointer and drag
 * coordinates, left button down and up, single, double and right clicks, and scrolling either at a
 * position or without one.
 */
package com.nd.pptshell.tools.wirelessmouse;

/**
 * Sends what the mouse pad recognises to the PC.
 */
public interface OnSendListener {

    void sendTouchOpenEvent();

    void sendTouchCloseEvent();

    void sendMoveData(float x, float y);

    void sendDragEvent();

    void sendDragData(float x, float y);

    void sendLeftDownEvent();

    void sendLeftUpEvent();

    void sendRightClickEvent();

    void sendLeftClickEvent();

    void sendLeftDoubleClickEvent();

    void sendScrollUpData(float x, float y);

    void sendScrollDownData(float x, float y);

    void sendScrollUpData();

    void sendScrollDownData();
}
