package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.brush.event.BrushRecvPcDataEvent;
import com.nd.pptshell.event.BrushEvent;
import com.nd.pptshell.order.PPTShellControlBrushOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * The annotation brush on the PC: the code (4). The page's strokes (BRUSH_PAGE_SYNC, followed by
 * their data) and CLEAR go to the brush views; any other code is the BrushType the PC switched to.
 */
public class HandleBrushHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        int code = ByteUtil.byte2Int(padding, 0);
        if (code == PPTShellControlBrushOrder.BRUSH_PAGE_SYNC.ordinal() || code == PPTShellControlBrushOrder.CLEAR.ordinal()) {
            EventBus.getDefault().postSticky(new BrushRecvPcDataEvent(code, HandleHelperUtil.rest(padding, 4)));
            return;
        }
        BrushEvent.BrushType[] types = BrushEvent.BrushType.values();
        EventBus.getDefault().post(new BrushEvent(code >= 0 && code < types.length ? types[code] : types[0]));
    }
}
