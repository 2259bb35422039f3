/*
 * Turns three inflated circle views into a single-choice thickness picker whose choices map to the
 * values 5, 12 and 20. A click moves the selected state from the previous circle to the clicked
 * one, stores its value in mRadius and reports it to the listener. setSelectedPosition makes the
 * same selection by index but does not notify. getPositionByWidthValue turns a stored value back
 * into the index that setSelectedPosition takes, so a caller can restore a saved thickness.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.R;

public class ThicknessPickView extends LinearLayout implements View.OnClickListener {

    public interface OnThicknessChangeListener {
        void onThicknessChanged(int thicknessVal);
    }

    /**
     * Value of the current choice, 5, 12 or 20; it stays 0 until a circle is clicked or a position
     * is set.
     */
    private int mRadius;

    /**
     * Circle that currently shows the selected state, kept so the next choice can clear it; null
     * until the first selection.
     */
    private CircleView mCurCircleView;

    private OnThicknessChangeListener mOnThicknessChangeListener;

    public ThicknessPickView(Context context) {
        this(context, null);
    }

    public ThicknessPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThicknessPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI();
    }

    private void initUI() {
        // Inflating into this makes circle_1 to circle_3 children of this view, and onClick and
        // setSelectedPosition later cast them to CircleView.
        LayoutInflater.from(getContext()).inflate(R.layout.thickness_pick_layout, this);

        findViewById(R.id.circle_1).setOnClickListener(this);
        findViewById(R.id.circle_2).setOnClickListener(this);
        findViewById(R.id.circle_3).setOnClickListener(this);
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    public void onClick(View v) {
        if (null != mCurCircleView) {
            mCurCircleView.setSelected(false);
        }
        // The cast holds because only the three circles get this listener.
        mCurCircleView = (CircleView) v;
        mCurCircleView.setSelected(true);

        int viewId = v.getId();
        if (viewId == R.id.circle_1) {
            mRadius = 5;
        } else if (viewId == R.id.circle_2) {
            mRadius = 12;
        } else if (viewId == R.id.circle_3) {
            mRadius = 20;
        }
        if (null != mOnThicknessChangeListener) {
            mOnThicknessChangeListener.onThicknessChanged(mRadius);
        }
    }

    public int getPositionByWidthValue(int widthValue) {
        if (widthValue == 5) {
            return 0;
        } else if (widthValue == 12) {
            return 1;
        } else if (widthValue == 20) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * An index other than 0, 1 or 2 leaves mCurCircleView and mRadius unchanged, so the old circle
     * is deselected and then selected again.
     */
    public void setSelectedPosition(int position) {
        if (null != mCurCircleView) {
            mCurCircleView.setSelected(false);
        }
        switch (position) {
            case 0:
                mCurCircleView = (CircleView) findViewById(R.id.circle_1);
                mRadius = 5;
                break;
            case 1:
                mCurCircleView = (CircleView) findViewById(R.id.circle_2);
                mRadius = 12;
                break;
            case 2:
                mCurCircleView = (CircleView) findViewById(R.id.circle_3);
                mRadius = 20;
                break;
            default:
                break;
        }

        if (null != mCurCircleView) {
            mCurCircleView.setSelected(true);
        }
    }

    public void setOnThicknessChangeListener(OnThicknessChangeListener onThicknessChangeListener) {
        this.mOnThicknessChangeListener = onThicknessChangeListener;
    }
}
