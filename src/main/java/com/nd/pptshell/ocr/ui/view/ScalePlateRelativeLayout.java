package com.nd.pptshell.ocr.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the rotation scale plate and its angle text; it follows the crop frame, centred on the
 * frame's bottom right corner (its parent is the crop frame's parent).
 */
public class ScalePlateRelativeLayout extends RelativeLayout {

    public ScalePlateRelativeLayout(Context context) {
        super(context);
    }

    public ScalePlateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updatePosition(RectF cropRect) {
        setTranslationX(cropRect.right - getLeft() - getWidth() / 2f);
        setTranslationY(cropRect.bottom - getTop() - getHeight() / 2f);
    }
}
