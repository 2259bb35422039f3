/*
 * Adds dividers to a RecyclerView grid. getItemOffsets reserves one divider width to the right of
 * each cell and one divider height below it, leaving out the last column and the last row. onDraw
 * then paints the divider drawable into those gaps around each attached child. The drawable comes
 * from the theme's listDivider or from the caller; when it is null, both methods do nothing.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider to the right of and below every cell of a grid, leaving the last column
 * without a right divider and the last row without a bottom one.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads listDivider from the context's theme; the TypedArray is recycled at once because
        // only the drawable is kept.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerGridItemDecoration(Context context, Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // A drawable with no intrinsic size reports -1, so at least 1 px is used.
        int dividerWidth = Math.max(mDivider.getIntrinsicWidth(), 1);
        int dividerHeight = Math.max(mDivider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal bar reaches dividerWidth past the cell's right edge, so it also fills
            // the corner where it meets the vertical bar.
            int right = child.getRight() + params.rightMargin + dividerWidth;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + dividerHeight);
            mDivider.draw(c);
            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(vLeft, vTop, vLeft + dividerWidth, vBottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Positions count from 0, so with 3 spans positions 2, 5 and 8 end a row.
        boolean lastColumn = (position + 1) % spanCount == 0;
        // The last row holds itemCount % spanCount items, or a full spanCount when that is 0. With
        // 7 items and 3 spans only position 6 qualifies; with 6 items positions 3 to 5 do.
        boolean lastRow = position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : Math.max(mDivider.getIntrinsicWidth(), 1),
                lastRow ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1));
    }
}
