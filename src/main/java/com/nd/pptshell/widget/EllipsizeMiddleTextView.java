package com.nd.pptshell.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same view as com.nd.pptshell.common.view.EllipsizeMiddleTextView, under the name the file
 * lists use.
 */
public class EllipsizeMiddleTextView extends com.nd.pptshell.common.view.EllipsizeMiddleTextView {

    public EllipsizeMiddleTextView(Context context) {
        super(context);
    }

    public EllipsizeMiddleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeMiddleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
