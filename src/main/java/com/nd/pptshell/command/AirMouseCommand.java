/*
 * Opens the phone's WirelessMouseActivity from the toolbar. The extras carry the current screen
 * orientation and the value of the command's operate type.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.pptshell.WirelessMouseActivity;

/**
 * 普通版空中飞鼠: opens the app's mouse screen, as WirelessMouseCommand does.
 */
public class AirMouseCommand extends BaseCommand {

    public AirMouseCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
        Intent intent = new Intent(activity, WirelessMouseActivity.class);
        // The orientation of the calling activity at the moment the mouse screen is opened.
        intent.putExtra("orientation", activity.getResources().getConfiguration().orientation);
        intent.putExtra("operate_from", getOperateType().getValue());
        activity.startActivity(intent);
    }
}
