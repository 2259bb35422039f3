package com.nd.pptshell.command;

import android.app.Activity;
import android.content.Intent;

import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractBrowseActivity;

/**
 * 选区功能: opens the image compare tool. It has no toolbar view of its own.
 */
public class ImageContractCommand extends BaseCommand {

    public ImageContractCommand(Activity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        activity.startActivity(new Intent(activity, ImageContractBrowseActivity.class));
    }
}
