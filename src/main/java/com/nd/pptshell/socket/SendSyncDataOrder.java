package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellMajorOrder;

/**
 * Data the phone asks the PC for: subtype 1 a slide thumbnail (page), 2 an HD thumbnail (page,
 * width, height), 3 save the presentation (1 save, 0 discard).
 */
public class SendSyncDataOrder extends BaseSendOrderHelper {
    public static final int SYNC_PPT_THUMB = 1;
    public static final int SYNC_PPT_HD_THUMB = 2;
    public static final int SYNC_SAVE_PPT = 3;
    private static final int MAJOR = PPTShellMajorOrder.ACTION_SYNC_DATA.ordinal();

    public SendSyncDataOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public void sendRequestPPTThumbOrder(int page) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, SYNC_PPT_THUMB, page));
    }

    public void sendRequestPPTHDThumbOrder(int page, int width, int height) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, SYNC_PPT_HD_THUMB, page, width, height));
    }

    public void sendSavePPTChangeOrder(boolean save) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, SYNC_SAVE_PPT, save ? 1 : 0));
    }
}
