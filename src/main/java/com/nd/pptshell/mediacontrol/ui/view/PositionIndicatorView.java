package com.nd.pptshell.mediacontrol.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown while the position is dragged: the direction and "position / length".
 */
public class PositionIndicatorView extends LinearLayout {

    private final TextView mDirection;
    private final TextView mPosition;
    private final TextView mDuration;

    public PositionIndicatorView(Context context) {
        this(context, null);
    }

    public PositionIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDirection = text(context);
        mPosition = text(context);
        mDuration = text(context);
        addView(mDirection);
        addView(mPosition);
        addView(mDuration);
        // Shown only while the user drags the playing position; the tag holds the direction
        // (true: forward) that the controller reads back.
        setTag(Boolean.FALSE);
        setVisibility(GONE);
    }

    private static TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(8, 0, 8, 0);
        return view;
    }

    public void setPositionText(String text) {
        mPosition.setText(text);
    }

    public void setDurationText(String text) {
        mDuration.setText("/ " + text);
    }

    public void showForwardIcon() {
        mDirection.setText(">>");
    }

    public void showBackIcon() {
        mDirection.setText("<<");
    }
}
