/*
 * Toggles the spotlight overlay of the image contrast tool, with the static flag
 * Variable.spotLightStatus recording whether it is on. execute flips the flag, and
 * execute(boolean) sets it, calling openSpotlightMode or onExit on the spotlight view only when
 * the flag changes. setImageShowMode forwards a display mode to the same view, and destroy forces
 * the spotlight off.
 */
package com.nd.pptshell.tools.picturecontrast.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.newtoolsview.ImageContrastSpotLightView;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

@SubscriberTag(tags = "tag_image_contrast")
public class ImageContrastSpotLightCommand extends BaseCommand {
    private final String TAG = getClass().getSimpleName();

    private ImageContrastSpotLightView slrlSpotLightView;

    public ImageContrastSpotLightCommand(Activity srcActivity, View fragmentHostView) {
        super(srcActivity, fragmentHostView);
        this.fragmentHostView = fragmentHostView;
        // Fetched once from the host layout; the open and close helpers skip the call when it is
        // null.
        slrlSpotLightView = (ImageContrastSpotLightView) fragmentHostView.findViewById(R.id.slrl_image_contrast_spotlight_view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void execute () {
        // Toggle: with spotLightStatus false this becomes execute(true) and opens the spotlight.
        execute(!Variable.spotLightStatus);
    }

    @Override
    public void execute (boolean execute) {
        // Acting only on a change keeps repeated requests from reopening or re-exiting the view.
        if (Variable.spotLightStatus != execute) {
            Variable.spotLightStatus = execute;

            if (execute) {
                openSpotLight();
            } else {
                closeSpotLight();
            }
        }
    }

    @Override
    public void destroy () {
        // Turns the spotlight off through execute, so onExit runs only if it was on.
        execute(false);
    }

    public void setImageShowMode (int mode) {
        // Passes the mode straight to the view, independent of spotLightStatus.
        slrlSpotLightView.setImageShowMode(mode);
    }

    private void openSpotLight () {
        Log.d(TAG, "openSpotLight");
        if (slrlSpotLightView != null) {
            slrlSpotLightView.openSpotlightMode();
        }
    }

    private void closeSpotLight () {
        Log.d(TAG, "closeSpotLight");
        if (slrlSpotLightView != null) {
            slrlSpotLightView.onExit();
        }
    }
}
