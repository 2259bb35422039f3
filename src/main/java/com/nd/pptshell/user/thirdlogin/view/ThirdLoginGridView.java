package com.nd.pptshell.user.thirdlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of login platforms that is as tall as its rows (it sits inside a scrolling form).
 */
public class ThirdLoginGridView extends GridView {

    public ThirdLoginGridView(Context context) {
        super(context);
    }

    public ThirdLoginGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
