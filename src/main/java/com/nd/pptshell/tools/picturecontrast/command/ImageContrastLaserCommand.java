/*
 * Toggles the laser-pointer overlay of the image contrast tool. The static flag
 * Variable.laserStatus records whether it is on. Both execute methods flip or set that flag, and
 * they call openLaserMode or onExit on the laser view only when the flag actually changes. destroy
 * forces the laser off.
 */
package com.nd.pptshell.tools.picturecontrast.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.newtoolsview.ImageContrastLaserView;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Carries the same "tag_image_contrast" subscriber tag as the ranking and spotlight commands.
 */
@SubscriberTag(tags = "tag_image_contrast")
public class ImageContrastLaserCommand extends BaseCommand {
    private final String TAG = getClass().getSimpleName();

    private ImageContrastLaserView slrlLaserView;

    public ImageContrastLaserCommand(Activity srcActivity, View fragmentHostView) {
        super(srcActivity, fragmentHostView);
        this.fragmentHostView = fragmentHostView;
        // Looked up once from the host layout; the open and close helpers check it for null before
        // use.
        slrlLaserView = (ImageContrastLaserView) fragmentHostView.findViewById(R.id.slrl_image_contrast_laser_view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void execute () {
        // Toggle: with laserStatus false this becomes execute(true) and opens the laser.
        execute(!Variable.laserStatus);
    }

    @Override
    public void execute (boolean execute) {
        // Only a change of state acts, so two calls to execute(true) open the laser once; the flag
        // is updated before the view is touched.
        if (Variable.laserStatus != execute) {
            Variable.laserStatus = execute;

            if (execute) {
                openLaser();
            } else {
                closeLaser();
            }
        }
    }

    @Override
    public void destroy () {
        // Going through execute(false) means the view is closed only if the laser was on.
        execute(false);
    }

    public void setImageShowMode (int mode) {
        slrlLaserView.setImageShowMode(mode);
    }

    private void openLaser () {
        Log.d(TAG, "openLaser");
        if (slrlLaserView != null) {
            slrlLaserView.openLaserMode();
        }
    }

    private void closeLaser () {
        Log.d(TAG, "closeLaser");
        if (slrlLaserView != null) {
            slrlLaserView.onExit();
        }
    }
}
