package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.crop.CroperHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 快速传屏: a photo, taken or picked and cropped, goes to the PC's slide. Subclasses say how the
 * picture is taken and picked; the command listens on the EventBus while it exists.
 */
public abstract class QuickTransferCommand extends BaseCommand {

    protected CroperHelper croperHelper;

    public QuickTransferCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    public abstract void takePicture();

    public abstract void pickLocalPhoto();

    @Override
    public void create() {
        super.create();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }
}
