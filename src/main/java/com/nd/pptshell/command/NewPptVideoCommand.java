package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

/**
 * Slide video control for PCs without media control support. Such PCs play a slide's video on
 * their own, so the phone has nothing to show.
 */
public class NewPptVideoCommand extends BaseCommand {

    public NewPptVideoCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
    }
}
