/*
 * Turns a spotlight command from the PC into a SpotlightRemoteEvent. The int at byte 0 picks the
 * PPTShellControlSpotlight value by its ordinal, and that value decides whether an int, two
 * floats, one float or nothing is read after it.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.SpotlightRemoteEvent;
import com.nd.pptshell.order.PPTShellControlSpotlight;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Spotlight from the PC, laid out as the phone sends it: the command (4), then a type (4), a point (2 floats) or a radius (float).
 */
public class HandleSpotlightHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        PPTShellControlSpotlight[] orders = PPTShellControlSpotlight.values();
        int code = ByteUtil.byte2Int(padding, 0);
        // Codes that are not in 1 to values().length - 1 fall back to the first value, so a bad
        // code never indexes outside the array. For example, both -1 and values().length map to
        // orders[0].
        PPTShellControlSpotlight order = code > 0 && code < orders.length ? orders[code] : orders[0];
        switch (order) {
            // Switch and size-tip orders carry one int at byte 4.
            case SPOTLIGHT_SWITCH:
            case SPOTLIGHT_SIZE_TIP:
                EventBus.getDefault().post(new SpotlightRemoteEvent(order, ByteUtil.byte2Int(padding, 4)));
                break;
            case SPOTLIGHT_MOVE:
                // A move carries a point as two floats, x at byte 4 and y at byte 8.
                EventBus.getDefault().post(new SpotlightRemoteEvent(order, ByteUtil.byte2Float(padding, 4), ByteUtil.byte2Float(padding, 8)));
                break;
            case SPOTLIGHT_CHANGE:
                // A size change carries one float, the radius, at byte 4.
                EventBus.getDefault().post(new SpotlightRemoteEvent(order, ByteUtil.byte2Float(padding, 4)));
                break;
            default:
                // Every other order, the fallback for bad codes included, is posted with no value.
                EventBus.getDefault().post(new SpotlightRemoteEvent(order));
                break;
        }
    }
}
