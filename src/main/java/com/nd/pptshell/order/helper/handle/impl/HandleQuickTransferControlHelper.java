/*
 * Decodes PC quick-transfer control pushes and posts a QuickTransferControlEvent for three known
 * keys; any other key is only logged.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.QuickTransferControlEvent;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理PC端推送的快传控制消息
 */
public class HandleQuickTransferControlHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {

        byte[] extra = msgHeader.getPadding();

        int key = ByteUtil.byte2Int(extra, 0);
        Log.d("HandleQuickTransferControlHelper", "order: " + key);

        if (key == PPTShellControlImageOrder.INSERT_ENABLE.ordinal()) {

            byte[] imgIndex = new byte[8];

            // For INSERT_ENABLE the padding carries the id at bytes 4–7 and the page at bytes
            // 8–11. Copying both into an 8-byte buffer lets them be read at offsets 0 and 4.
            System.arraycopy(extra, 4, imgIndex, 0, 8);
            int id = ByteUtil.byte2Int(imgIndex, 0);

            int page = ByteUtil.byte2Int(imgIndex, 4);
            EventBus.getDefault().post(new QuickTransferControlEvent(key, id, page));

            System.arraycopy(extra, 4, imgIndex, 0, 8);
        } else if (key == PPTShellControlImageOrder.BATCH_CANCEL.ordinal()) {

            int fileId = ByteUtil.byte2Int(extra, 4);

            // For a batch cancel, the file id travels in the page slot and the id is fixed at -1.
            EventBus.getDefault().post(new QuickTransferControlEvent(key, -1, fileId));
        } else if (key == PPTShellControlImageOrder.BATCH_DOWNLOAD_COMPLETE.ordinal()) {
            // Completion carries no payload beyond the key, so -1 and 0 fill both slots.
            EventBus.getDefault().post(new QuickTransferControlEvent(key, -1, 0));
        }

    }

}
