/*
 * Forwards each stroke event from NewBrushView to the PC as a begin, move or end brush order,
 * through the socket's brush-order sender. The TalkWithServer instance is looked up again on every
 * call.
 */
package com.nd.pptshell.command;

import com.nd.pptshell.brush.view.NewBrushView;
import com.nd.pptshell.socket.TalkWithServer;

/**
 * Sends the strokes of the brush view to the PC's annotation brush.
 */
public class OnSendBrushOrderListenerImpl implements NewBrushView.OnSendBrushOrderListener {

    @Override
    public void onBegin() {
        TalkWithServer.getInstance().getSendControlBrushOrder().sendBeginOrder();
    }

    @Override
    public void onMove(float x, float y) {
        // x and y are fractions of the view's width and height, so 0.5, 0.5 is the centre whatever
        // the phone's screen size.
        TalkWithServer.getInstance().getSendControlBrushOrder().sendMoveOrder(x, y);
    }

    @Override
    public void onEnd() {
        TalkWithServer.getInstance().getSendControlBrushOrder().sendEndOrder();
    }
}
