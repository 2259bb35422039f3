package com.nd.pptshell.localplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable slide picture that hands out its touch listener (the zoom attacher), so a caller can
 * put its own listener in front and still pass the touches on.
 */
public class CustomPhotoView extends PhotoView {

    // No initialiser: the attacher sets it from inside the super constructor.
    private OnTouchListener touchListener;

    public CustomPhotoView(Context context) {
        super(context);
    }

    public CustomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
        super.setOnTouchListener(listener);
    }

    public OnTouchListener getOnTouchListener() {
        return touchListener;
    }
}
