/*
 * Turns pointer actions on the phone into mouse orders for the PC, each one ACTION_CONTROL packet
 * with the wireless-mouse subtype. The action constant is the first padding value. Move and the
 * scroll overloads that take x and y add the point as two floats; every other call sends the code
 * alone. Nothing is kept between calls, so the order of down, up and drag packets is exactly the
 * order of the caller's calls.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * The phone as the PC's mouse: padding is the action code, then x and y as floats when given.
 */
public class SendControlWirelessMouse extends BaseSendOrderHelper {
    /**
     * These numbers are written as they stand rather than taken from ordinals, so they stay fixed
     * if constants are added or moved.
     */
    public static final int MOUSE_OPEN = 1;
    public static final int MOUSE_CLOSE = 2;
    public static final int MOUSE_MOVE = 3;
    public static final int MOUSE_LEFT_DOWN = 4;
    public static final int MOUSE_LEFT_UP = 5;
    public static final int MOUSE_LEFT_CLICK = 6;
    public static final int MOUSE_LEFT_DOUBLE_CLICK = 7;
    public static final int MOUSE_RIGHT_CLICK = 8;
    public static final int MOUSE_DRAG = 9;
    public static final int MOUSE_SCROLL_UP = 10;
    public static final int MOUSE_SCROLL_DOWN = 11;
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_WIRELESS_MOUSE.ordinal();

    public SendControlWirelessMouse(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    private void send(int action) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, action));
    }

    /**
     * The padding is the action followed by 8 bytes of x and y, 12 bytes in all.
     */
    private void send(int action, float x, float y) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, action, SendControlPPTGestureHelper.floats(x, y)));
    }

    public void SendWirelessMouseOpen() {
        send(MOUSE_OPEN);
    }

    public void SendWirelessMouseClose() {
        send(MOUSE_CLOSE);
    }

    public void SendWirelessMouseMove(float x, float y) {
        send(MOUSE_MOVE, x, y);
    }

    public void SendWirelessMouseLeftDown() {
        send(MOUSE_LEFT_DOWN);
    }

    public void SendWirelessMouseLeftUp() {
        send(MOUSE_LEFT_UP);
    }

    public void SendWirelessMouseLeftSingleClick() {
        send(MOUSE_LEFT_CLICK);
    }

    public void SendWirelessMouseLeftDoubleClick() {
        send(MOUSE_LEFT_DOUBLE_CLICK);
    }

    public void SendWirelessMouserRightSingleClick() {
        send(MOUSE_RIGHT_CLICK);
    }

    public void SendWirelessMouseDrag() {
        send(MOUSE_DRAG);
    }

    public void SendWirelessMouseScrollUp() {
        send(MOUSE_SCROLL_UP);
    }

    /**
     * Same code as the no-argument scroll up, with a point after it; the scroll-down pair differs
     * in the same way.
     */
    public void SendWirelessMouseScrollUp(float x, float y) {
        send(MOUSE_SCROLL_UP, x, y);
    }

    public void SendWirelessMouseScrollDown() {
        send(MOUSE_SCROLL_DOWN);
    }

    public void SendWirelessMouseScrollDown(float x, float y) {
        send(MOUSE_SCROLL_DOWN, x, y);
    }
}
