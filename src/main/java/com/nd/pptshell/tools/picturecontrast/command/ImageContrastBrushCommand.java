package com.nd.pptshell.tools.picturecontrast.command;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageShowView;
import com.nd.pptshell.util.Log;

/**
 * The brush over the shown pictures: opening it lets every picture of the host view
 * (ImageShowView) be drawn on, closing it ends the drawing. A host without such pictures does
 * nothing. Shares the "tag_image_contrast" tag with the laser, ranking and spotlight commands.
 */
@SubscriberTag(tags = "tag_image_contrast")
public class ImageContrastBrushCommand extends BaseCommand {
    private final String TAG = getClass().getSimpleName();

    public ImageContrastBrushCommand(Activity srcActivity, View fragmentHostView) {
        super(srcActivity, fragmentHostView);
        this.fragmentHostView = fragmentHostView;
    }

    /**
     * Toggles the brush by asking for the opposite of the current static flag.
     */
    @Override
    public void execute() {
        execute(!Variable.brushStatus);
    }

    /**
     * Only a change of state does anything; the flag is kept in the static Variable.
     */
    @Override
    public void execute(boolean execute) {
        if (Variable.brushStatus != execute) {
            Variable.brushStatus = execute;
            Log.d(TAG, execute ? "openBrush" : "closeBrush");
            setBrush(fragmentHostView, execute);
        }
    }

    @Override
    public void destroy() {
        execute(false);
    }

    /**
     * The pictures are looked up when the brush opens or closes, since pages come and go.
     */
    private void setBrush(View view, boolean open) {
        if (view instanceof ImageShowView) {
            if (open) {
                ((ImageShowView) view).openBrush();
            } else {
                ((ImageShowView) view).closeBrush();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setBrush(group.getChildAt(i), open);
            }
        }
    }
}
