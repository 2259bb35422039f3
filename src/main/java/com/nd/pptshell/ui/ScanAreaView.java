/*
 * Pins a button container to the bottom edge and gives an icon holder all the height above it,
 * replacing LinearLayout's own placement with fixed positions. onMeasure lets the superclass
 * measure the children first, then re-measures the icon holder to exactly the leftover height, and
 * onLayout places both views from those measured heights. onStartClose shows the icon holder and
 * onEndOpen hides it.
 */
package com.nd.pptshell.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.ui.connectlist.R;

public class ScanAreaView extends LinearLayout {
    private View mButtonView;
    private View mIconHolderView;

    public ScanAreaView(Context context) {
        super(context);
    }

    public ScanAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void onEndOpen() {
        this.mIconHolderView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mButtonView = findViewById(R.id.btn_container);
        this.mIconHolderView = findViewById(R.id.iconHolderView);
    }

    /**
     * For example, at 1000 px tall with a 200 px button, the button spans 800 to 1000 and the icon
     * holder 0 to 800, both at full width.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.mButtonView.layout(0, (bottom - top) - this.mButtonView.getMeasuredHeight(), right - left, bottom - top);
        this.mIconHolderView.layout(0, 0, right - left, getMeasuredHeight() - this.mButtonView.getMeasuredHeight());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int iconHeightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - this.mButtonView.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        this.mIconHolderView.measure(widthMeasureSpec, iconHeightSpec);
    }

    public void onStartClose() {
        this.mIconHolderView.setVisibility(VISIBLE);
    }

    public void setMeasureDimension(int width, int height) {
        setMeasuredDimension(width, height);
    }
}
