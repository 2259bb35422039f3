/*
 * Decodes a picture-change message from the PC and posts it as a QuickTransferEvent. The name is
 * read after the 4-byte code, up to four floats follow the name's terminator, and the code picks
 * which setter fills the event.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.graphics.PointF;

import com.nd.pptshell.event.QuickTransferEvent;
import com.nd.pptshell.order.PPTShellControlQuickTransferActionOrder;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;

/**
 * A picture sent to the PC was changed there, in the layout the phone sends its own changes
 * (SendControlImageHelper.sendAction): the PPTShellControlQuickTransferActionOrder code (4), the
 * picture's name 0-ended, then the values as floats. Posted as a QuickTransferEvent.
 */
public class HandleControlImageHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        String name = HandleHelperUtil.text(padding, 4);
        // Offset of the first float: 4 code bytes, the name's UTF-8 length, and 1 for its
        // terminating 0. For example, the name "ab" gives 4+2+1=7.
        int at = 4 + name.getBytes(Charset.forName("UTF-8")).length + 1;
        float[] v = new float[4];
        // The loop stops at the first offset for which isBeyondTheBorder returns false. Slots not
        // read stay 0, so the setters below still get four values.
        for (int i = 0; i < v.length && ByteUtil.isBeyondTheBorder(padding, at + i * 4, 4); i++) {
            v[i] = ByteUtil.byte2Float(padding, at + i * 4);
        }
        QuickTransferEvent event = new QuickTransferEvent();
        // parseInt turns unknown codes into QUICKTRANSFERTYPE_NONE, which falls to the default
        // branch.
        PPTShellControlQuickTransferActionOrder order = PPTShellControlQuickTransferActionOrder.parseInt(ByteUtil.byte2Int(padding, 0));
        switch (order) {
            case QUICKTRANSFERTYPE_MOVE:
                event.setMove(name, new PointF(v[0], v[1]));
                break;
            case QUICKTRANSFERTYPE_ROTATION:
                // The first two floats form a point and the third is passed as the rotation value.
                event.setRotation(name, new PointF(v[0], v[1]), v[2]);
                break;
            case QUICKTRANSFERTYPE_ZOOM:
                // Zoom is the only case that uses all four floats, as two points.
                event.setZoom(name, new PointF(v[0], v[1]), new PointF(v[2], v[3]));
                break;
            case QUICKTRANSFERTYPE_DELETE:
                event.setDelete(name);
                break;
            case QUICKTRANSFERTYPE_RESET:
                event.setReset(name);
                break;
            case QUICKTRANSFERTYPE_MINIMIZE_OPER:
                // The first float is truncated to an int.
                event.setMinMaxParam((int) v[0]);
                break;
            case QUICKTRANSFERTYPE_SINGLE_MODE:
                event.setToSingle(name);
                break;
            case QUICKTRANSFERTYPE_SINGLE_SWITCH:
                event.setToSwitch(name);
                break;
            default:
                // NONE, CLOSE and any unknown code only record the order on the event.
                event.setOrder(order);
        }
        EventBus.getDefault().post(event);
    }
}
