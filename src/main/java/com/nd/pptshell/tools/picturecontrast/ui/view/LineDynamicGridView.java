package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The grid of the pictures shown on the PC, with a thin line between neighbouring cells.
 */
public class LineDynamicGridView extends GridView {

    private final Paint linePaint = new Paint();

    public LineDynamicGridView(Context context) {
        this(context, null);
    }

    public LineDynamicGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        if (columns <= 0) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A line right of every cell but the last of its row, and below every cell that has a
            // row under it.
            if ((i + 1) % columns != 0 && i + 1 < count) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
            }
            if (i + columns < count) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
            }
        }
    }
}
