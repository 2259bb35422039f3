/*
 * Starts OCR: the constructor builds one OcrHelper for the given activity, and each execute call
 * asks that helper to launch OCR.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.tools.ocr.OcrHelper;

public class OcrCommand extends BaseCommand {
    OcrHelper mOcrHelper;

    public OcrCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
        mOcrHelper = new OcrHelper(activity);
    }

    @Override
    public void execute() {
        mOcrHelper.launchOcr();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
