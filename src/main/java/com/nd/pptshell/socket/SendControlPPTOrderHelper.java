/*
 * Sends slide-show control orders to the PC, each as one ACTION_CONTROL packet with the
 * CONTROL_M2P_PPT subtype and a PPTShellControlPPTOrder ordinal first. Most calls discard the
 * result of sendOrder; only the text insert passes it back.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

import java.nio.charset.Charset;

/**
 * Slide-show control: padding is the 4-byte PPTShellControlPPTOrder code, then its parameters.
 */
public class SendControlPPTOrderHelper extends BaseSendOrderHelper {
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_PPT.ordinal();

    public SendControlPPTOrderHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * Plays the open presentation from the given page (0 = where it stands, 1 = the first).
     */
    public void sendPlayPPTOrder(int pageNum) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlPPTOrder.PPTSC_PLAY.ordinal(), pageNum));
    }

    /**
     * The name is sent as UTF-8 ending in one 0 byte: "ab" gives 3 bytes, and each character
     * outside ASCII takes 2 to 4 bytes. A null name is concatenated as the text null.
     */
    public void sendNativePlayPPTOrder(String pptName) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlPPTOrder.PPTSC_NATIVE_PLAY.ordinal(),
                (pptName + "\0").getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Sends just the code, with no parameters, for whatever order the caller picks.
     */
    public void sendControlPPTOrder(PPTShellControlPPTOrder orderCode) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, orderCode.ordinal()));
    }

    public void sendControlPPTSkipOrder(int page) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlPPTOrder.PPTSC_SKIP.ordinal(), page));
    }

    public void sendControlPPTRemarkOrder(int type) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlPPTOrder.PPTSC_REMARK.ordinal(), type));
    }

    /**
     * Writes text into the current slide; false when it could not be sent.
     */
    public boolean sendControlInsertTextOrder(String content) {
        // The text is framed like the name in sendNativePlayPPTOrder, and the boolean is whatever
        // sendOrder reports.
        return mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlPPTOrder.PPTSC_INSERT_TEXT.ordinal(),
                (content + "\0").getBytes(Charset.forName("UTF-8"))));
    }
}
