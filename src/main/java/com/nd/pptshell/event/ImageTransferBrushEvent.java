/*
 * Wraps one image brush order, set only in the constructor, which subscribers read back through
 * getBrushOrder.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.order.PPTShellControlImageBrushOrder;

/**
 * EventBus事件：图片传输画笔指令
 */
public class ImageTransferBrushEvent extends BaseEvent {
    private PPTShellControlImageBrushOrder imageBrushOrder;

    public ImageTransferBrushEvent(PPTShellControlImageBrushOrder imageBrushOrder) {
        this.imageBrushOrder = imageBrushOrder;
    }

    public PPTShellControlImageBrushOrder getBrushOrder() {
        return imageBrushOrder;
    }
}
