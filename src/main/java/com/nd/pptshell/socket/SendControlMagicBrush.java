package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * Magic brush: the brush library's own bytes go to the PC as the padding, unchanged.
 */
public class SendControlMagicBrush extends BaseSendOrderHelper {

    public SendControlMagicBrush(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public void SendRawData(byte[] data) {
        mSocketHelper.sendOrder(WrapData.wrap(PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_MAGICBRUSH.ordinal(), data));
    }
}
