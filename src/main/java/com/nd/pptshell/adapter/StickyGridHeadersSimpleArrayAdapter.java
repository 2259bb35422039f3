/*
 * Base adapter for a sticky-header grid. It keeps the item list and two layout ids, inflates item
 * and header views when no recycled view is given, and stores the holder the subclass makes in
 * that view's tag. On reuse it reads the holder back from the tag and asks the subclass to bind
 * the item at the position. The subclass supplies header ids, both holder factories and both bind
 * methods; items with equal header ids share one header.
 */
package com.nd.pptshell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * A list adapter for a sticky-header grid: items and headers are inflated from the given layouts
 * and bound by the subclass through its view holders. Items with the same header id share a
 * header.
 */
public abstract class StickyGridHeadersSimpleArrayAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private final LayoutInflater mInflater;
    private final List<T> mItems;
    private final int mHeaderResId;
    private final int mItemResId;

    public StickyGridHeadersSimpleArrayAdapter(Context context, List<T> items, int headerResId, int itemResId) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mHeaderResId = headerResId;
        mItemResId = itemResId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such check, so it must only get valid
        // positions.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public abstract long getHeaderId(int position);

    @Override
    @SuppressWarnings("unchecked")
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
            // The holder is made once per new header view and kept in its tag. The cast on reuse
            // relies on header views only ever holding a header holder.
            holder = getInstanceHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header is bound with the data of the item at this position.
        setHeaderData(holder, getItem(position), position);
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            // The holder is made once per new item view. Recycled views return it from their tag,
            // so finding views is done only at creation.
            holder = getInstanceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setItemData(holder, getItem(position), position);
        return convertView;
    }

    public abstract void setHeaderData(HeaderViewHolder headerHolder, T item, int position);

    public abstract void setItemData(ViewHolder holder, T item, int position);

    public abstract HeaderViewHolder getInstanceHeaderHolder(View v);

    public abstract ViewHolder getInstanceViewHolder(View v);

    /**
     * Empty holder bases that subclasses extend with their own view fields. Being inner classes,
     * they need an enclosing adapter instance.
     */
    protected class HeaderViewHolder {
    }

    protected class ViewHolder {
    }
}
