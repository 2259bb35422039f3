/*
 * A FrameLayout with a centred hint text that takes every touch and reports only press and release
 * to its listener. A down event reports true, and an up or cancel reports false; moves are not
 * reported.
 */
package com.nd.pptshell.tools.laser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The air mouse's touch area: the pointer moves while a finger is held on it.
 */
public class AirMouseView extends FrameLayout {

    public interface OnAirMouseViewListener {
        void onTouchView(boolean isTouch);
    }

    private OnAirMouseViewListener airMouseViewListener;

    public AirMouseView(Context context) {
        // Goes through the two-argument constructor, so the hint text is added either way.
        this(context, null);
    }

    public AirMouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tips = new TextView(context);
        tips.setText(R.string.airmouse_tips);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAirMouseViewListener(OnAirMouseViewListener listener) {
        airMouseViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Cancel is treated like a release, so the listener still gets false when a parent takes
        // over the gesture.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (airMouseViewListener != null) {
                airMouseViewListener.onTouchView(action == MotionEvent.ACTION_DOWN);
            }
        }
        // Returning true for every event, including the down, keeps the later up or cancel coming
        // to this view.
        return true;
    }
}
