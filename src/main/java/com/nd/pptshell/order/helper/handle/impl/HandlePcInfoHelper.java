/*
 * Handles the PC's name push by reading the text at the start of the padding into the shared name
 * fields. It then posts a sticky RemotePCInfoEvent, so that subscribers registering later with
 * sticky delivery still receive the latest name.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.pptshell.event.RemotePCInfoEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * PC info push: the PC's name, 0-ended.
 */
public class HandlePcInfoHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] padding = msgHeader.getPadding();
        // The name is stored before the event is posted, so subscribers that read
        // GlobalParams.pcName when handling the event see the new value.
        GlobalParams.pcName = HandleHelperUtil.text(padding, 0);
        // the name the saved link keeps (LinkInfoDaoUtil.getCurrentLinkInfo)
        ConstantUtils.REMOTE_HOST_NAME = GlobalParams.pcName;
        EventBus.getDefault().postSticky(new RemotePCInfoEvent());
    }
}
