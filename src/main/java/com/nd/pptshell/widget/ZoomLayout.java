/*
 * Scales the children through their own view properties rather than the layout's canvas, pinning
 * each child's pivot to its top edge. onLayout reapplies the scale, so children that are laid out
 * after setScale get it too.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container whose content is drawn shrunk or grown by a scale, about its top centre.
 */
public class ZoomLayout extends FrameLayout {

    private float scale = 1f;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPivotY(0);
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped at 1, so an unscaled layout leaves its children's own scale untouched.
        if (scale != 1f) {
            setScale(scale);
        }
    }
}
