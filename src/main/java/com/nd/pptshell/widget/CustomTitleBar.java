/*
 * Builds a title bar in code from two horizontal groups in a RelativeLayout: an icon and title
 * held to the start edge, and two text titles held to the end edge. The bar has a minimum height
 * of 48dp. The setters reach the child views directly. The left icon and title share one click
 * listener, while each right title has its own.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The image compare screens' title bar: a left icon and title, and two right titles. The second right
 * title's words may come from the layout (rightTitle2Text).
 */
public class CustomTitleBar extends RelativeLayout {

    /** Where setLeftTitleDrawable puts the drawable. */
    public static final int DRAWABLE_LEFT = 1;
    /**
     * Values 1 to 4 pick the side in setLeftTitleDrawable. Any other value clears all four
     * drawables.
     */
    public static final int DRAWABLE_TOP = 2;
    public static final int DRAWABLE_RIGHT = 3;
    public static final int DRAWABLE_BOTTOM = 4;

    private final ImageView leftIcon;
    private final TextView leftTitle;
    private final TextView rightTitle;
    private final TextView rightTitle2;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        left.addView(leftIcon);
        leftTitle = new TextView(context);
        leftTitle.setGravity(Gravity.CENTER_VERTICAL);
        left.addView(leftTitle);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightTitle = new TextView(context);
        // Padding values are raw pixels.
        rightTitle.setPadding(16, 8, 16, 8);
        right.addView(rightTitle);
        rightTitle2 = new TextView(context);
        rightTitle2.setPadding(16, 8, 16, 8);
        right.addView(rightTitle2);
        // With no attrs the TypedArray holds only defaults, so getText returns null and the second
        // title starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        rightTitle2.setText(a.getText(R.styleable.CustomTitleBar_rightTitle2Text));
        // The TypedArray goes back to its pool here and must not be read afterwards.
        a.recycle();
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
        // 48dp in pixels, truncated; at density 2 this is 96.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void setLeftIconVisible(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    public void setLeftTitleVisible(int visibility) {
        leftTitle.setVisibility(visibility);
    }

    public void setLeftTitle(CharSequence title) {
        leftTitle.setText(title);
    }

    public void setLeftTitleColor(ColorStateList color) {
        leftTitle.setTextColor(color);
    }

    public void setLeftTitleSize(float sp) {
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setLeftTitleMargin(int left, int top, int right, int bottom) {
        // The cast holds because leftTitle was added to a LinearLayout without params, which gives
        // it LinearLayout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftTitle.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        leftTitle.setLayoutParams(lp);
    }

    public void setLeftTitleDrawable(Drawable drawable, int position) {
        // All four sides are set at once, so a drawable set earlier on another side is removed.
        // For example, position 3 puts it on the right and clears left, top and bottom.
        leftTitle.setCompoundDrawablesWithIntrinsicBounds(position == DRAWABLE_LEFT ? drawable : null,
                position == DRAWABLE_TOP ? drawable : null, position == DRAWABLE_RIGHT ? drawable : null,
                position == DRAWABLE_BOTTOM ? drawable : null);
    }

    public void setLeftTitleDrawablePadding(int padding) {
        leftTitle.setCompoundDrawablePadding(padding);
    }

    /**
     * The icon gets the same listener, so a tap on either the icon or the title acts alike.
     */
    public void setLeftTitleClickListener(View.OnClickListener listener) {
        leftTitle.setOnClickListener(listener);
        leftIcon.setOnClickListener(listener);
    }

    public void setOnClickLeftTitleListener(View.OnClickListener listener) {
        // Same as setLeftTitleClickListener.
        setLeftTitleClickListener(listener);
    }

    public TextView getRightTitleView() {
        return rightTitle;
    }

    public void setRightTitleBackground(int resId) {
        rightTitle.setBackgroundResource(resId);
    }

    public void setRightTitleColor(ColorStateList color) {
        rightTitle.setTextColor(color);
    }

    public void setRightTitleSize(float sp) {
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * setOnClickListener makes a view clickable again, so calling this with false only lasts if it
     * comes after the listener is set.
     */
    public void setRightTitleClickable(boolean clickable) {
        rightTitle.setClickable(clickable);
    }

    public void setRightEnabled(boolean enabled) {
        rightTitle.setEnabled(enabled);
    }

    public void setRightVisibility(int visibility) {
        rightTitle.setVisibility(visibility);
    }

    public void setOnClickRightTitleListener(View.OnClickListener listener) {
        rightTitle.setOnClickListener(listener);
    }

    /**
     * This and setOnClickRightTitleListener set the same slot on rightTitle, so the later call
     * wins.
     */
    public void setRightTitle_1_ClickListener(View.OnClickListener listener) {
        rightTitle.setOnClickListener(listener);
    }

    public void setRightTitleColor2(ColorStateList color) {
        rightTitle2.setTextColor(color);
    }

    public void setRightTitleSize2(float sp) {
        rightTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightEnabled2(boolean enabled) {
        rightTitle2.setEnabled(enabled);
    }

    public void setRightVisibility2(int visibility) {
        rightTitle2.setVisibility(visibility);
    }

    /**
     * rightTitle2's clicks come only through this listener, separate from rightTitle's.
     */
    public void setRightTitle_2_ClickListener(View.OnClickListener listener) {
        rightTitle2.setOnClickListener(listener);
    }
}
