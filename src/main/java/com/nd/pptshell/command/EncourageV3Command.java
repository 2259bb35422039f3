/*
 * Asks the server to run the encourage-card v3 tool, sending that menu entry's numeric value as a
 * decimal string; execute() does nothing else locally.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.socket.TalkWithServer;

/**
 * 鼓励卡V3命令
 */

public class EncourageV3Command extends BaseCommand {

    public EncourageV3Command(Activity activity, View mainContentView) {
        super(activity, mainContentView);
    }

    @Override
    public void execute() {
        TalkWithServer.getInstance().getSendMenuToolOrderHelper().sendExecuteToolCmd(Integer.toString(MenuOrder.MENU_ENCOURAGE_V3.getValue()));
    }

}
