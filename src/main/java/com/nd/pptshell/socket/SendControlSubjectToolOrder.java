package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * Opens a subject tool on the PC by its tool id.
 */
public class SendControlSubjectToolOrder extends BaseSendOrderHelper {

    public SendControlSubjectToolOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public void sendOpen(int toolId) {
        mSocketHelper.sendOrder(WrapData.wrap(PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_SUBJECTTOOLS.ordinal(), toolId));
    }
}
