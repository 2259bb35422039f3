/*
 * Runs the random roll-call action. execute sends an interactive random order with true to the PC
 * through TalkWithServer, opens the roll-call dialog on the command's activity, and then records a
 * StatisticaInfo with code 223.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.interactclass.SendRandomTool;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.sdp.imapp.fix.Hack;

public class RandomRollCallCommand extends BaseCommand {
    public RandomRollCallCommand(Activity activity, View fragmentHostView){
        super(activity, fragmentHostView);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void execute() {
        //向电脑端发送消息
        TalkWithServer.getInstance().getSendInteractClassOrder()
                .SendInteractRandom(true);

        //显示随机点名对话框
        SendRandomTool.showSendRondomDialog(activity);
        // The statistic is recorded right after the dialog is shown, whatever the user does in it
        // afterwards.
        StatisticalUtil.getInstance().add(new StatisticaInfo(223));
    }
}
