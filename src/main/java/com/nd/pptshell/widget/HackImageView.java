package com.nd.pptshell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener its new size (the casting screen's picture; the tools match
 * their drawing area to it).
 */
public class HackImageView extends ImageView {

    public interface OnSizeChangeListener {
        void onSizeChange(int width, int height);
    }

    private OnSizeChangeListener onSizeChangeListener;

    public HackImageView(Context context) {
        this(context, null);
    }

    public HackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        onSizeChangeListener = listener;
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            listener.onSizeChange(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChange(w, h);
        }
    }
}
