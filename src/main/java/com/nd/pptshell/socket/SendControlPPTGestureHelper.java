/*
 * Sends pan, zoom and reset gestures to the PC as ACTION_CONTROL packets with the slide-operation
 * subtype, the gesture constant first and its floats after it. The floats helper is also used by
 * the brush, magnifier and mouse helpers of this package to pack points.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.util.ByteUtil;

/**
 * Pans and zooms the slide on the PC: command 1 move (dx, dy), 2 zoom (factor, cx, cy), 3 reset.
 */
public class SendControlPPTGestureHelper extends BaseSendOrderHelper {
    public static final int GESTURE_MOVE = 1;
    public static final int GESTURE_ZOOM = 2;
    public static final int GESTURE_RESET = 3;
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_SLIDE_OPER.ordinal();

    public SendControlPPTGestureHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public void SendPPTGestureMove(float deltaX, float deltaY) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, GESTURE_MOVE, floats(deltaX, deltaY)));
    }

    public void SendPPTGestureZoom(float scaleFactor, float centerX, float centerY) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, GESTURE_ZOOM, floats(scaleFactor, centerX, centerY)));
    }

    public void SendPPTGestureReset() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, GESTURE_RESET));
    }

    /**
     * Packs each value into 4 bytes in argument order. For example, floats(1.5f, 100f, 200f) gives
     * 12 bytes, with the values at offsets 0, 4 and 8. No arguments give an empty array.
     */
    static byte[] floats(float... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(ByteUtil.float2Byte(values[i]), 0, out, i * 4, 4);
        }
        return out;
    }
}
