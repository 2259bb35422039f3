// Stand-in for swipemenulistview (not served): wraps each row of the app's adapter with its swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuAdapter extends BaseAdapter implements WrapperListAdapter {
    private final ListAdapter mAdapter;
    private final SwipeMenuListView mListView;

    public SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
        mListView = listView;
        mAdapter = adapter;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Row row = convertView instanceof Row ? (Row) convertView : null;
        View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
        if (row == null || row.mContent != content) {
            row = new Row(parent.getContext());
            row.mContent = content;
            row.addView(content, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        row.bind(position, mAdapter.getItemViewType(position));
        return row;
    }

    /** A row: the app's item view, then its menu buttons (shown once the row is swiped). */
    class Row extends LinearLayout {
        final SwipeMenu mMenu;
        final LinearLayout mButtons;
        View mContent;
        int mPosition;

        Row(Context context) {
            super(context);
            mMenu = new SwipeMenu(context);
            mButtons = new LinearLayout(context);
            addView(mButtons, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void bind(int position, int viewType) {
            mPosition = position;
            mMenu.getMenuItems().clear();
            mMenu.setViewType(viewType);
            // The creator runs again on every bind here, while the library calls it only when a
            // row is first built and reuses that menu.
            mListView.createMenu(mMenu);
            mButtons.removeAllViews();
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = mMenu.getMenuItem(i);
                TextView b = new TextView(getContext());
                b.setGravity(Gravity.CENTER);
                b.setText(item.getTitle());
                b.setTextColor(item.getTitleColor());
                b.setTextSize(item.getTitleSize());
                b.setBackground(item.getBackground());
                b.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListView.onMenuClick(Row.this, index);
                    }
                });
                mButtons.addView(b, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setOpen(false);
        }

        void setOpen(boolean open) {
            // Opening shows the buttons beside the content, which its weight shrinks to make room,
            // whereas the library slides the content over them.
            mButtons.setVisibility(open ? VISIBLE : GONE);
        }

        boolean isOpen() {
            return mButtons.getVisibility() == VISIBLE;
        }
    }
}
