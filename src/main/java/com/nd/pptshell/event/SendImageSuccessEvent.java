/*
 * Wraps one QuickTransferBitmap, set in the constructor and exposed only by getBean(); the
 * reference is stored as passed, not copied.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.tools.quicktransfer.model.QuickTransferBitmap;
import com.nd.sdp.imapp.fix.Hack;

public class SendImageSuccessEvent extends BaseEvent {

    private QuickTransferBitmap bean;

    public SendImageSuccessEvent(QuickTransferBitmap bean) {
        this.bean = bean;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public QuickTransferBitmap getBean() {
        return bean;
    }
}
