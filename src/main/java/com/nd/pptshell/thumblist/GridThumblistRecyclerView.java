/*
 * Puts a ThumbListAdapter subclass into a three-column grid and passes the loading, thumbnail,
 * selection and click calls on to it. Each item's height comes from the recycler's current width
 * and the slide aspect, so the cells keep the slides' shape.
 */
package com.nd.pptshell.thumblist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nd.pptshell.thumb.ThumbnailView;

/**
 * The landscape thumbnail screen's grid of slides, three a row.
 */
public class GridThumblistRecyclerView extends RecyclerView {

    private static final int SPAN_COUNT = 3;

    private final ThumbListAdapter adapter;

    public GridThumblistRecyclerView(Context context) {
        this(context, null);
    }

    public GridThumblistRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // Gets this view so it can read its width at bind time; creating it in the constructor
        // means every forwarding method has an adapter.
        adapter = new GridAdapter(context, this);
        setAdapter(adapter);
    }

    public void setOnItemClickListener(ThumbListAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setLoadingImageResource(int drawableResId) {
        adapter.setLoadingImageResource(drawableResId);
    }

    public void loadData(int count, int thumbnailWidth, int thumbnailHeight, ThumbListAdapter.ThumbnailLoadingDelegate delegate) {
        adapter.loadData(count, thumbnailWidth, thumbnailHeight, delegate);
    }

    public void setThumbnailByPosition(int position, Bitmap thumbnail) {
        adapter.setThumbnailByPosition(position, thumbnail);
    }

    public void selectItem(int position) {
        adapter.selectItem(position);
    }

    public int getSelectedItem() {
        return adapter.getSelectedItem();
    }

    /** Items fill their grid cell, keeping the slide's aspect. */
    private static class GridAdapter extends ThumbListAdapter {
        private final RecyclerView recyclerView;

        GridAdapter(Context context, RecyclerView recyclerView) {
            // PORTRAIT_VERTICAL gives every grid item the vertical border selector; the item size
            // still comes from the override below, not from the base sizes.
            super(context, recyclerView, ThumbnailView.PresentType.PORTRAIT_VERTICAL);
            this.recyclerView = recyclerView;
        }

        @Override
        protected RecyclerView.LayoutParams itemLayoutParams() {
            // Before the first layout the width is 0, so the base size is used. For example, a 900
            // px wide grid gives 300 px cells and, at the default 16:9, an item height of 168 (300
            // / 1.778, truncated).
            int cellWidth = recyclerView.getWidth() / SPAN_COUNT;
            if (cellWidth <= 0) {
                return super.itemLayoutParams();
            }
            // A MATCH_PARENT width lets the grid span set the item's width; only the height is
            // computed.
            return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (cellWidth / getThumbnailRatio()));
        }
    }
}
