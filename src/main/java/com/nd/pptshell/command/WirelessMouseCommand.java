/*
 * Opens the wireless-mouse screen, passing the current orientation and the operate type as intent
 * extras. While created it is registered on EventBus for close-mutex-tool events.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.pptshell.WirelessMouseActivity;
import com.nd.pptshell.event.CloseMutexToolsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WirelessMouseCommand extends BaseCommand {

    private final static String Tag = AirMouseCommand.class.getSimpleName();
    private Activity mBaseActivity;

    public WirelessMouseCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        mBaseActivity = activity;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mBaseActivity, WirelessMouseActivity.class);
        // The orientation is the configuration's int constant at launch time, so the new screen
        // can start in the same orientation.
        intent.putExtra("orientation", mBaseActivity.getResources().getConfiguration().orientation);
        // getOperateType comes from BaseCommand; only its int value crosses the intent.
        int opFrom = getOperateType().getValue();
        intent.putExtra("operate_from", opFrom);
        mBaseActivity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseMutexToolsEvent event) {
        if (event.command != Command.WIRELESS_MOUSE) {
        }
    }

    @Override
    public void create() {
        super.create();
        // Registration in create pairs with unregister in destroy; a command must not be created
        // twice without a destroy in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

}
