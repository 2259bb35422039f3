package com.nd.pptshell.ocr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Turns while the text is being sent (to the PC or the net disk).
 */
public class UploadView extends ProgressBar {

    public UploadView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void startUploadAnim() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }

    public void stopUploadAnim() {
        setVisibility(GONE);
    }
}
