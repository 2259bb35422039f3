/*
 * Turns a PC magnifier message into a NewMagnifyRemoteEvent. It picks the rectangle or the on/off
 * constructor by the padding's length alone, whatever the order code is.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.NewMagnifyRemoteEvent;
import com.nd.pptshell.order.PPTShellControlNewMagnifierOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Magnifier state from the PC: the PPTShellControlNewMagnifierOrder code (4), then on/off (4) or the rectangle x, y, w, h (floats).
 */
public class HandleNewMagnifierHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        // An unknown code becomes MAGNIFIER_NONE.
        PPTShellControlNewMagnifierOrder order = PPTShellControlNewMagnifierOrder.parseInt(ByteUtil.byte2Int(padding, 0));
        // Twenty bytes hold the code plus four floats at offsets 4, 8, 12 and 16. Any longer
        // padding also takes this branch.
        if (padding.length >= 20) {
            EventBus.getDefault().post(new NewMagnifyRemoteEvent(order, ByteUtil.byte2Float(padding, 4),
                    ByteUtil.byte2Float(padding, 8), ByteUtil.byte2Float(padding, 12), ByteUtil.byte2Float(padding, 16)));
        } else {
            // With 8 to 19 bytes the int at offset 4 is the flag, and only 1 means on. Under 8
            // bytes the flag is false.
            EventBus.getDefault().post(new NewMagnifyRemoteEvent(order, padding.length >= 8 && ByteUtil.byte2Int(padding, 4) == 1));
        }
    }
}
