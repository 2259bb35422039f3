/*
 * Carries blackboard data in one of two forms: an order code with page numbers, or an order code
 * with a raw byte array.
 */
package com.nd.pptshell.event;

import android.graphics.PointF;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class BlackboardRecvPcDataEvent extends BaseEvent {
    public int order;
    public byte[] padding;
    public int curPageNum;
    public int pageCount;

    /**
     * No constructor sets the point list, percentages, width, height, count or flag; they stay
     * null or zero until assigned directly.
     */
    public List<PointF> list;
    public float hPercent;
    public float wPercent;
    public int width;
    public int height;

    public int count;
    public int flag;

    /**
     * Page form: padding stays null.
     */
    public BlackboardRecvPcDataEvent(int order, int curPageNum, int pageCount) {
        this.order = order;
        this.curPageNum = curPageNum;
        this.pageCount = pageCount;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Byte form: curPageNum and pageCount stay 0, and the array is kept by reference.
     */
    public BlackboardRecvPcDataEvent(int order, byte[] padding) {
        this.order = order;
        this.padding = padding;
    }
}
