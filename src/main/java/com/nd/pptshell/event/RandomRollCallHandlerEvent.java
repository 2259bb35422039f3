/*
 * Pairs a roll-call order with a result message. Both are fixed in the constructor, which stores
 * its msg argument as result, and are read through getters.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.order.PPTShellRandomRollCallOrder;

public class RandomRollCallHandlerEvent extends BaseEvent {
    private PPTShellRandomRollCallOrder order;
    private String result;

    public RandomRollCallHandlerEvent(PPTShellRandomRollCallOrder order, String msg) {
        this.order = order;
        this.result = msg;
    }

    public PPTShellRandomRollCallOrder getOrder() {
        return order;
    }

    public String getResult() {
        return result;
    }
}
