// Stand-in for stickygridheaders (not served): a GridView that, for a StickyGridHeadersSimpleAdapter, starts each
// group of items with a row holding its header view (headers scroll with the items; they do not stick).
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {
    private boolean mAreHeadersSticky = true;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flag is only stored here, so headers scroll with the items either way, whereas the
     * library pins the current group's header at the top of the grid while it is true.
     */
    public void setAreHeadersSticky(boolean sticky) {
        mAreHeadersSticky = sticky;
    }

    public boolean areHeadersSticky() {
        return mAreHeadersSticky;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
                ? new HeaderRows((StickyGridHeadersSimpleAdapter) adapter) : adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getAdapter() instanceof HeaderRows && ((HeaderRows) getAdapter()).mColumns != getNumColumns() && getNumColumns() > 0) {
            ((HeaderRows) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Lays the items out as: header cell, blank cells to the row end, the group's items, blank cells to the row end.
     * A blank cell is an unseen copy of the cell before it, so that its row is as tall as the row's cells (the grid
     * places the next row under the row's last cell).
     */
    private class HeaderRows extends BaseAdapter {
        private static final int ITEM = 0;
        private static final int HEADER = 1;
        private static final int BLANK = 2;
        private final StickyGridHeadersSimpleAdapter mAdapter;
        private final List<int[]> mCells = new ArrayList<>();
        private int mColumns;

        HeaderRows(StickyGridHeadersSimpleAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private void build() {
            mCells.clear();
            int columns = Math.max(1, getNumColumns());
            mColumns = getNumColumns();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
                    padRow(columns);
                    mCells.add(new int[]{HEADER, i});
                    padRow(columns);
                }
                mCells.add(new int[]{ITEM, i});
            }
        }

        private void padRow(int columns) {
            while (mCells.size() % columns != 0) {
                int[] last = mCells.get(mCells.size() - 1);
                mCells.add(new int[]{BLANK, last[1], last[0] == BLANK ? last[2] : last[0]});
            }
        }

        @Override
        public void notifyDataSetChanged() {
            build();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mCells.isEmpty() && mAdapter.getCount() > 0) {
                build();
            }
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int[] c = mCells.get(position);
            return c[0] == ITEM ? mAdapter.getItem(c[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return mCells.get(position)[0];
        }

        @Override
        public boolean isEnabled(int position) {
            return mCells.get(position)[0] == ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] c = mCells.get(position);
            if (c[0] == HEADER) {
                return mAdapter.getHeaderView(c[1], convertView, parent);
            }
            if (c[0] == BLANK) {
                View copy = c[2] == HEADER ? mAdapter.getHeaderView(c[1], null, parent) : mAdapter.getView(c[1], null, parent);
                copy.setVisibility(View.INVISIBLE);
                return copy;
            }
            return mAdapter.getView(c[1], convertView, parent);
        }
    }
}
