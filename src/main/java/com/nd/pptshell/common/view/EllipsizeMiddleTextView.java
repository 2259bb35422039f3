package com.nd.pptshell.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The middle-ellipsizing TextView of courseware.ui.view, under the common package, also taking
 * the width the text may use.
 */
public class EllipsizeMiddleTextView extends com.nd.pptshell.courseware.ui.view.EllipsizeMiddleTextView {

    public EllipsizeMiddleTextView(Context context) {
        super(context);
    }

    public EllipsizeMiddleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeMiddleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the text in at most maxLines lines of at most maxWidth pixels, shortened in the middle. */
    public void setContentText(CharSequence text, int maxWidth, int maxLines) {
        setMaxWidth(maxWidth);
        setContentText(text, maxLines);
    }
}
