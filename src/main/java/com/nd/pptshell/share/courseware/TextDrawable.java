/*
 * A TextView whose text is centred horizontally and whose icon is set above the text by resource
 * id.
 */
package com.nd.pptshell.share.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A share-panel entry: an icon above its label.
 */
public class TextDrawable extends TextView {

    public TextDrawable(Context context) {
        this(context, null);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any gravity given in XML.
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Replaces the drawables on all four sides and keeps only this top one at its own size; 0
     * removes the icon.
     */
    public void setDrawableTop(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
