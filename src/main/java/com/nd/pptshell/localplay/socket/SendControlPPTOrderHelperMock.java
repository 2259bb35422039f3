/*
 * Handles PPT playback commands locally. Starting play updates the global play state and posts
 * events that the app's own listeners receive; stopping clears that state, and the other commands
 * are ignored. Events go out through LocalPlayHelper's wrapping, either posted by the helper
 * itself or wrapped and then posted on the default EventBus.
 */
package com.nd.pptshell.localplay.socket;

import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.localplay.GlobalDataForLocalPlay;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.SendControlPPTOrderHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于发送PPT系列命令的类。
 */

public class SendControlPPTOrderHelperMock extends SendControlPPTOrderHelper {
    public SendControlPPTOrderHelperMock(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    @Override
    public void sendNativePlayPPTOrder(String pptName) {

    }

    @Override
    public void sendPlayPPTOrder(int pageNum) {

        // Only a page value of 1 resets the current page to 1 and posts a slide change. Any other
        // value still marks playback as started below.
        if (pageNum == 0x01) { //开启
            GlobalDataForLocalPlay.pptCurPageNum = 1;

            SlideChangeEvent slideChangeEvent = new SlideChangeEvent();
            LocalPlayHelper.postWrapEvent(slideChangeEvent);
        }

        ConstantForLocalPlay.PPT_PLAY_STATUS = true;

        PPTPlayStatusEvent mPPtPlayStatusEvent = new PPTPlayStatusEvent(true,true);
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(mPPtPlayStatusEvent));
    }

    @Override
    public void sendControlPPTOrder(PPTShellControlPPTOrder orderCode) {
        // Only PPTSC_STOP_PPT has an effect: it clears the play flag and posts a status event
        // whose first argument is false. Every other order is ignored.
        switch (orderCode){
            case PPTSC_STOP_PPT:
                ConstantForLocalPlay.PPT_PLAY_STATUS = false;

                PPTPlayStatusEvent mPPtPlayStatusEvent = new PPTPlayStatusEvent(false,true);
                EventBus.getDefault().post(LocalPlayHelper.wrapEvent(mPPtPlayStatusEvent));
                break;
            default:
                break;
        }
    }

    @Override
    public void sendControlPPTSkipOrder(int page) {

    }

    /**
     * 将备注信息写入到pc端
     */
    @Override
    public void sendControlPPTRemarkOrder(int type) {

    }

    /**
     * Reports success without sending anything.
     */
    @Override
    public boolean sendControlInsertTextOrder(String content) {
        return true;
    }
}
