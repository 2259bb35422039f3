/*
 * Asks the PC to open its calculator. The MENU_CALCULATOR menu value goes through the socket's
 * tool-order helper as a decimal string, and the phone itself shows nothing.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.socket.TalkWithServer;

/**
 * 计算器命令: the tool runs on the PC, like EncourageV3Command.
 */
public class CalculatorCommand extends BaseCommand {

    public CalculatorCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
        // Integer.toString turns the menu value into text, for example 12 into "12", as
        // sendExecuteToolCmd takes a String.
        TalkWithServer.getInstance().getSendMenuToolOrderHelper().sendExecuteToolCmd(Integer.toString(MenuOrder.MENU_CALCULATOR.getValue()));
    }
}
