package com.nd.pptshell;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The base of the app's screens: common.base.BaseActivity (the proxy's dialogs and system UI) that
 * also puts the screen itself on the default EventBus, from when its views are built (onPostCreate)
 * to onDestroy, for the screen's own @Subscribe methods.
 */
public class BaseActivity extends com.nd.pptshell.common.base.BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // a screen without @Subscribe methods
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
