/*
 * Sends magnifier orders to the PC through the socket helper, one ACTION_CONTROL packet with the
 * MAGNIFIER_V2 subtype per call. Open, close and spotlight carry at most one int after the code,
 * while start, move and end carry a point as two floats. SendMagnifierMoveOrder sends the MOVE
 * code with a full 16-byte rectangle instead. No state is kept between calls.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlNewMagnifierOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * Magnifier on the PC: padding is the PPTShellControlNewMagnifierOrder code, then floats.
 */
public class SendControlNewMagnifier extends BaseSendOrderHelper {
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_MAGNIFIER_V2.ordinal();

    public SendControlNewMagnifier(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public void SendMagnifierOpen() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_OPEN.ordinal()));
    }

    public void SendMagnifierClose() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_CLOSE.ordinal()));
    }

    public void SendMagnifierStart(float x, float y) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_START.ordinal(),
                SendControlPPTGestureHelper.floats(x, y)));
    }

    public void SendMagnifierMove(float x, float y) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_MOVE.ordinal(),
                SendControlPPTGestureHelper.floats(x, y)));
    }

    public void SendMagnifierEnd(float x, float y) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_END.ordinal(),
                SendControlPPTGestureHelper.floats(x, y)));
    }

    /**
     * The flag goes as the int 1 for open, 0 otherwise.
     */
    public void SendMagnifierSpotLight(boolean isOpen) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_SPOTLIGHT.ordinal(), isOpen ? 1 : 0));
    }

    /**
     * Centre x, centre y, width and height, each already 4 bytes.
     */
    public void SendMagnifierMoveOrder(byte[] x, byte[] y, byte[] width, byte[] height) {
        // Each part must hold at least 4 bytes, or arraycopy throws IndexOutOfBoundsException;
        // bytes past the fourth are ignored. Nothing is converted here, so each part keeps the
        // byte order the caller gave it.
        byte[] params = new byte[16];
        System.arraycopy(x, 0, params, 0, 4);
        System.arraycopy(y, 0, params, 4, 4);
        System.arraycopy(width, 0, params, 8, 4);
        System.arraycopy(height, 0, params, 12, 4);
        // Uses the same MOVE code as SendMagnifierMove, but with 16 bytes of parameters after it
        // instead of 8.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlNewMagnifierOrder.MAGNIFIER_MOVE.ordinal(), params));
    }
}
