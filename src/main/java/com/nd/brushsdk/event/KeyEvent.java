/*
 * A key press event: an integer key code plus the time it was generated, both set at construction
 * and changeable afterwards.
 */
package com.nd.brushsdk.event;

public class KeyEvent extends Event {
    private int keyCode;

    public KeyEvent(int keyCode, long eventTime) {
        this.keyCode = keyCode;
        this.eventTime = eventTime;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }
}
