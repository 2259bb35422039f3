/*
 * Sends device and user data to the PC as ACTION_CONTROL packets with the statistics subtype. Each
 * carries the collect-data code followed by the object's JSON as a 0-ended UTF-8 string.
 */
package com.nd.pptshell.socket;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.order.PPTShellCollectDataOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

import java.nio.charset.Charset;

/**
 * Tells the PC about this phone and its user, as JSON, for its statistics.
 */
public class SendStatisticsOrder extends BaseSendOrderHelper {

    public SendStatisticsOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    private void send(PPTShellCollectDataOrder order, Object data) {
        byte[] json = (JSON.toJSONString(data) + "\0").getBytes(Charset.forName("UTF-8"));
        // The code comes from getValue rather than ordinal as in the other helpers, so reordering
        // PPTShellCollectDataOrder does not change it.
        mSocketHelper.sendOrder(WrapData.wrap(PPTShellMajorOrder.ACTION_CONTROL.ordinal(),
                PPTShellControlOrder.CONTROL_M2P_STATISTICS.ordinal(), order.getValue(), json));
    }

    public void sendDeviceInfo(Object deviceData) {
        send(PPTShellCollectDataOrder.STA_DEVICE, deviceData);
    }

    public void sendUserInfo(Object userData) {
        send(PPTShellCollectDataOrder.STA_USER, userData);
    }
}
