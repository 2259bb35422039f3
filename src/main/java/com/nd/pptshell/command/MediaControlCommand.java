package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.event.MediaControlPlayEvent;
import com.nd.pptshell.mediacontrol.MediaStatusManager;
import com.nd.pptshell.tools.mediacontrol.ui.activity.MediaControlActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Media control for PCs that support it: when the PC starts playing a slide's audio or video, the
 * media control screen opens for that media.
 */
public class MediaControlCommand extends BaseCommand {

    public MediaControlCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void create() {
        super.create();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // follows what the PC reports of its media from now on, so the screen opens in that state
        MediaStatusManager.getInstance();
    }

    @Override
    public void execute() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaControlPlayEvent event) {
        if (!activity.isFinishing()) {
            MediaControlActivity.start(activity, event.id);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }
}
