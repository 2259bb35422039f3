// Stand-in for easyadapter's RecyclerView adapter (not served): inflates the item layout and hands each item to
// onBindData; an optional header view is item 0.
package com.yuyh.easyadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyRVAdapter<T> extends RecyclerView.Adapter<EasyRVHolder> {
    protected Context mContext;
    protected List<T> mList;
    protected int[] layoutIds;
    protected LayoutInflater mLInflater;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private View mHeaderView;

    public EasyRVAdapter(Context context, List<T> list, int... layoutIds) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<T>() : list;
        this.layoutIds = layoutIds;
        this.mLInflater = LayoutInflater.from(context);
    }

    protected int getLayoutIndex(int position, T item) {
        return 0;
    }

    public void setHeaderView(int layoutId) {
        mHeaderView = mLInflater.inflate(layoutId, null, false);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    private int offset() {
        return mHeaderView == null ? 0 : 1;
    }

    public T getData(int position) {
        return mList.get(position);
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        mList.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < offset()) {
            return TYPE_HEADER;
        }
        return getLayoutIndex(position - offset(), mList.get(position - offset()));
    }

    @Override
    public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new EasyRVHolder(mHeaderView);
        }
        return new EasyRVHolder(mLInflater.inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(EasyRVHolder holder, int position) {
        if (position >= offset()) {
            onBindData(holder, position - offset(), mList.get(position - offset()));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size() + offset();
    }

    protected abstract void onBindData(EasyRVHolder viewHolder, int position, T item);
}
