/*
 * Mirrors slide-show controls done on the PC. The order is decoded from the int in the first four
 * bytes of the padding, and only the black-screen on and off orders are passed on, as
 * BlackScreenEvents.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.BlackScreenEvent;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Slide-show control done on the PC: the PPTShellControlPPTOrder code (4); black screen on/off is told to the phone.
 */
public class HandlePptCtlHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        PPTShellControlPPTOrder order = PPTShellControlPPTOrder.parseInt(ByteUtil.byte2Int(padding, 0));
        // Any other order reaching this handler is dropped without an event.
        if (order == PPTShellControlPPTOrder.PPTSC_BLACK_SCREEN) {
            EventBus.getDefault().post(new BlackScreenEvent(true));
        } else if (order == PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN) {
            EventBus.getDefault().post(new BlackScreenEvent(false));
        }
    }
}
