/*
 * Turns page commands into PPT control orders sent to the server, or shows a toast when the shown
 * thumbnail is already at the first or last page. Both methods do nothing while the magnifying
 * glass is active.
 */
package com.nd.pptshell.tools.Page;

import com.nd.pptshell.R;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;

/**
 * <p>The class wrap the telecontrol frequency control page functionality.</p>
 */
public class PageTool {

    public static void toNextPage() {

        if (!ConstantUtils.MAGNIFYING_GLASS_STATUS) {
            // While the show is playing, next is always sent. Otherwise it is sent only when the
            // shown thumbnail is not the last page.
            if (ConstantUtils.PPT_PLAY_STATUS || GlobalParams.pptTotalPageNum != GlobalParams.showingThumbPageNum) {
                TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_NEXT);
            } else {
                ToastHelper.showLongToast(AppUtils.getAppContext(),
                        AppUtils.getAppContext().getString(R.string.toast_last_page));
            }
        }
    }

    public static void toPrePage() {

        if (!ConstantUtils.MAGNIFYING_GLASS_STATUS) {
            // Only the first-page check applies here, whatever the play status.
            if (GlobalParams.showingThumbPageNum == 1) {
                ToastHelper.showLongToast(AppUtils.getAppContext(),
                        AppUtils.getAppContext().getString(R.string.toast_first_page));
            } else {
                TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_PREVIOUS);
            }
        }
    }
}
