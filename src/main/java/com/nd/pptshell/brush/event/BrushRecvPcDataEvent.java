package com.nd.pptshell.brush.event;

import com.nd.pptshell.event.BaseEvent;

/**
 * Brush data the PC sent (a PPTShellControlBrushOrder, by ordinal, and its payload); posted sticky.
 */
public class BrushRecvPcDataEvent extends BaseEvent {
    public int order;
    public byte[] padding;

    public BrushRecvPcDataEvent(int order, byte[] padding) {
        this.order = order;
        this.padding = padding;
    }
}
