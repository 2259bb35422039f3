/*
 * Bundles three integers, an order code, a page number and a data value, set once in the
 * constructor; the fields are private and have only getters, so an instance cannot change after
 * creation.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class QuickTransferControlEvent extends BaseEvent {

    private int order;
    private int pageNum;
    private int data;

    public QuickTransferControlEvent(int order, int pageNum, int data) {
        this.order = order;
        this.pageNum = pageNum;
        this.data = data;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getOrder() {
        return order;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getData() {
        return data;
    }
}
