package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The turning mark on a picture that is still being uploaded: it turns while it is shown.
 */
public class ImageContractLoadingView extends ImageView {

    public ImageContractLoadingView(Context context) {
        this(context, null);
    }

    public ImageContractLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageContractLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns only while it can be seen, e.g. while its uploading mask is shown.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (!isVisible) {
            clearAnimation();
        } else if (getAnimation() == null) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            startAnimation(rotate);
        }
    }
}
