package com.nd.pptshell.common.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What MakeShapeUtils.makeShape composes: a background (drawn at backgroundSize) cut to the shape
 * of the mask (drawn at imgSize), with the border drawn over it, all on a view of viewSize.
 */
public class MakeShape {

    private final Context context;
    private Size viewSize;
    private Size imgSize;
    private Size backgroundSize;
    private Drawable bgDrawable;
    private Drawable borderDrawable;
    private Drawable maskDrawable;

    public MakeShape(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Size getViewSize() {
        return viewSize;
    }

    public void setViewSize(Size viewSize) {
        this.viewSize = viewSize;
    }

    public Size getImgSize() {
        return imgSize;
    }

    public void setImgSize(Size imgSize) {
        this.imgSize = imgSize;
    }

    public Size getBackgroundSize() {
        return backgroundSize;
    }

    public void setBackgroundSize(Size backgroundSize) {
        this.backgroundSize = backgroundSize;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public Drawable getBorderDrawable() {
        return borderDrawable;
    }

    public void setBorderDrawable(Drawable borderDrawable) {
        this.borderDrawable = borderDrawable;
    }

    public Drawable getMaskDrawable() {
        return maskDrawable;
    }

    public void setMaskDrawable(Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
    }
}
