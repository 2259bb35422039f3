/*
 * Opens TextHandleActivity with the text passed in this command's extras under the "text" key,
 * passing true as the third argument.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.ocr.ui.activity.TextHandleActivity;

public class OcrInsertTextCommand extends BaseCommand {
    public static final String EXTRA_KEY_TEXT = "text";

    public OcrInsertTextCommand(Activity activity, View fragmentHostView) {
        super(activity, fragmentHostView);
    }

    @Override
    public void execute() {
        // Without extras, or without the "text" key, execute does nothing.
        if (extras != null && extras.containsKey(EXTRA_KEY_TEXT)) {
            TextHandleActivity.start(activity, extras.getString(EXTRA_KEY_TEXT),true);
        }
    }
}
