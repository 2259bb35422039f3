/*
 * Decodes a collect-data message made of a 4-byte command code followed by a JSON text body.
 * Device and user bodies are parsed into their beans and stored through the matching util. Every
 * recognised kind also has its raw text passed to PcData.combineData. STA_NONE, which any unknown
 * code also becomes, is only logged.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.collection.bean.PcData;
import com.nd.pptshell.collection.bean.PcDeviceData;
import com.nd.pptshell.collection.bean.PcUserData;
import com.nd.pptshell.collection.util.PcDeviceUtil;
import com.nd.pptshell.collection.util.PcUserUtil;
import com.nd.pptshell.order.PPTShellCollectDataOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.Log;

/**
 * @Description :收集数据处理类
 */
public class HandleCollectDataHelper extends AHandleHelper {
    private static final String Tag = "HandleCollectDataHelper";

    @Override
    public void handle(MsgHeader head) {
        byte[] buffer = head.getPadding();
        int cmd = ByteUtil.byte2Int(buffer, 0);
        PPTShellCollectDataOrder order = PPTShellCollectDataOrder.parse(cmd);
        // Copies everything after the command code; a padding of exactly 4 bytes gives an empty
        // body. The text is decoded with the platform default charset.
        int nSize = buffer.length - 4;
        byte[] buf = new byte[nSize];
        System.arraycopy(buffer, 4, buf, 0, nSize);
        String str = new String(buf);
        Log.i(Tag, "HandleCollectDataHelper:" + str);
        try {
            switch (order) {
                case STA_DEVICE:
                    // A parse exception jumps to the catch, so combineData is skipped for that
                    // message. A null bean only skips the store step.
                    PcDeviceData pcDeviceData = JSON.parseObject(str, PcDeviceData.class);
                    if (pcDeviceData != null)
                        PcDeviceUtil.setPcDeviceData(pcDeviceData);
                    PcData.combineData(str);
                    break;
                case STA_USER:
                    PcUserData pcUserData = JSON.parseObject(str, PcUserData.class);
                    if (pcUserData != null)
                        PcUserUtil.setPcUserData(pcUserData);
                    PcData.combineData(str);
                    break;
                case STA_PC_DATA:
                    PcData.combineData(str);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
