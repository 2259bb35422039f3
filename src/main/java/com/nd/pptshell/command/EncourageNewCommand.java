/*
 * Asks the PC to open the new encouragement-card tool. It sends the MENU_ENCOURAGE_NEW value, not
 * MENU_ENCOURAGE, as a decimal string through the socket's tool-order helper.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.socket.TalkWithServer;

/**
 * 鼓励卡（新版）命令: the tool runs on the PC, like EncourageV3Command.
 */
public class EncourageNewCommand extends BaseCommand {

    public EncourageNewCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
        TalkWithServer.getInstance().getSendMenuToolOrderHelper().sendExecuteToolCmd(Integer.toString(MenuOrder.MENU_ENCOURAGE_NEW.getValue()));
    }
}
