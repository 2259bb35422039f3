package com.nd.pptshell.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Under the common package: the same view as com.nd.pptshell.courseware.ui.view.CircleProgressView.
 */
public class CircleProgressView extends com.nd.pptshell.courseware.ui.view.CircleProgressView {

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
