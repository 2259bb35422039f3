/*
 * Sends annotation-brush orders to the PC through the socket helper. Each is one ACTION_CONTROL
 * packet with the brush subtype, a PPTShellControlBrushOrder ordinal as the first padding value
 * and at most one value after it. The begin, move and end calls each send a separate packet;
 * nothing here tracks or enforces their order.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlBrushOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * Annotation brush on the PC: padding is the PPTShellControlBrushOrder code and its value.
 */
public class SendControlBrushOrder extends BaseSendOrderHelper {
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_BRUSH.ordinal();

    public SendControlBrushOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public void sendBeginOrder() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.BEGIN.ordinal()));
    }

    /**
     * One point of a stroke, as fractions (0..1) of the slide.
     */
    public void sendMoveOrder(float x, float y) {
        // x and y go as two 4-byte floats after the code, 8 bytes in all, packed by
        // SendControlPPTGestureHelper.floats.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.MOVE.ordinal(),
                SendControlPPTGestureHelper.floats(x, y)));
    }

    public void sendEndOrder() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.END.ordinal()));
    }

    public void sendColorOrder(int color) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.COLOR.ordinal(), color));
    }

    public void sendWidthOrder(int width) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.WIDTH.ordinal(), width));
    }

    /**
     * Same shape as sendWidthOrder; only the code differs.
     */
    public void sendEraserWidthOrder(int width) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.ERASER_WIDTH.ordinal(), width));
    }

    public void executeUndoEraser() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlBrushOrder.UNDO_ERASER.ordinal()));
    }
}
