/*
 * Decodes a random roll-call reply from the PC and posts it as a RandomRollCallHandlerEvent on the
 * default EventBus, with the order parsed from the leading int code. The result is either the
 * decoded text or, for RANDOM_PICKER_NUMBER, the picked number.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.RandomRollCallHandlerEvent;
import com.nd.pptshell.order.PPTShellRandomRollCallOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * 抽号点名处理接收到的消息，并发布点名事件
 *
 */
public class HandleRandomRollCallHelper extends AHandleHelper {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        int code = ByteUtil.byte2Int(padding, 0);

        String charsetName = "UTF-8";
        String result = null;
        // Paddings with no text after the code leave result null, except for RANDOM_PICKER_NUMBER.
        if (padding.length > 5) {
            try {
                // Skips the 4-byte code and leaves out the last byte, so a 10-byte padding decodes
                // bytes 4 to 8.
                result = new String(padding, 4, padding.length - 5, charsetName);
            } catch (Exception e) {
                Log.w(TAG, "handle ", e);
            }
        }
        PPTShellRandomRollCallOrder order = PPTShellRandomRollCallOrder.parse(code);
        switch (order) {
            case RANDOM_PICKER_NUMBER:
                try {
                    // The number overrides any text decoded above: the int at offset 4 becomes its
                    // decimal string, and if reading it throws, result keeps its earlier value.
                    result = String.valueOf(ByteUtil.byte2Int(padding, 4));
                } catch (Exception e) {
                    Log.w(TAG, "handle RANDOM_PICKER_NUMBER result: " + result, e);
                }
                break;
            default:
                break;
        }

        Log.d("HandleRandomRollCallHelper", "order: " + order + " post RandomRollCallHandlerEvent");
        EventBus.getDefault().post(new RandomRollCallHandlerEvent(order, result));
    }
}
