/*
 * Collects FloatView settings through chained setters, then passes itself to the FloatView
 * constructor, which keeps the reference. Defaults are style INNER_WINDOW_STYLE, translucentSec 3,
 * no press image (0) and long click off. build checks only that context and parent are set.
 */
package com.nd.pptshell.common.view.floatview;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Configures and builds a FloatView.
 */
public class FloatViewBuilder {

    /** Where the button floats: inside the given parent view. */
    public enum FlowStyle {
        INNER_WINDOW_STYLE
    }

    Context context;
    FlowStyle style = FlowStyle.INNER_WINDOW_STYLE;
    ViewGroup parent;
    int normalResource;
    /**
     * Zero means FloatView keeps the normal image while pressed.
     */
    int pressResource;
    boolean supportLongClick;
    /**
     * Zero or less turns dimming off.
     */
    int translucentSec = 3;
    FloatViewNormalListener listener;

    public FloatViewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public FloatViewBuilder setStyle(FlowStyle style) {
        this.style = style;
        return this;
    }

    public FloatViewBuilder setParent(ViewGroup parent) {
        this.parent = parent;
        return this;
    }

    public FloatViewBuilder setNormalResource(int normalResource) {
        this.normalResource = normalResource;
        return this;
    }

    public FloatViewBuilder setPressResource(int pressResource) {
        this.pressResource = pressResource;
        return this;
    }

    public FloatViewBuilder setIsSupportLongClick(boolean supportLongClick) {
        this.supportLongClick = supportLongClick;
        return this;
    }

    /** Seconds without a touch after which the button turns half transparent. */
    public FloatViewBuilder setTranslucentSec(int translucentSec) {
        this.translucentSec = translucentSec;
        return this;
    }

    public FloatViewBuilder setListener(FloatViewNormalListener listener) {
        this.listener = listener;
        return this;
    }

    public FloatView build() {
        // The other fields may be left unset; with no listener, taps are ignored.
        if (context == null || parent == null) {
            throw new IllegalStateException("context and parent must be set");
        }
        // Each call makes a new view sharing this builder, so every view built from it sees later
        // setter changes.
        return new FloatView(this);
    }
}
