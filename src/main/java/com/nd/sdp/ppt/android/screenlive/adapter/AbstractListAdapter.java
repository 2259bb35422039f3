/*
 * Keeps an in-memory item list behind an Android BaseAdapter, and subclasses supply getView to
 * draw each row from it. Callers replace, append or remove items through paired overloads. The
 * one-argument form passes false, so the view is refreshed only when the caller passes true or
 * calls notifyDataSetChanged itself. getCount and getItem read the same list the mutators change.
 */
package com.nd.sdp.ppt.android.screenlive.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
    /**
     * Created empty in the constructor and never reassigned in this class, so the null checks
     * below are not reached through this class's own code.
     */
    protected List<T> mDataList; //数据列表
    protected Context context;

    public AbstractListAdapter(Context context) {
        this.context = context;
        mDataList = new ArrayList<T>(0);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public List<T> getData() {
        // Returns the live list, not a copy, so edits made through it skip any notify.
        return mDataList;
    }

    public void loadData(List<T> data) {
        loadData(data, false);
    }

    public void loadData(List<T> data, boolean isAutoNotifyDataSetChanged) {
        // Clears first, so null input leaves the adapter empty rather than unchanged.
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }

        if (isAutoNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    public void appendData(List<T> data) {
        appendData(data, false);
    }

    public void appendData(List<T> data, boolean isAutoNotifyDataSetChanged) {
        // Null or empty input returns early without notifying, even when a notify was asked for.
        if (data == null || data.size() == 0) {
            return;
        }

        mDataList.addAll(data);
        if (isAutoNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    public void appendData(T data) {
        appendData(data, false);
    }

    public void appendData(T data, boolean isAutoNotifyDataSetChanged) {
        // A null item is ignored and nothing is notified.
        if (data == null) {
            return;
        }

        mDataList.add(data);
        if (isAutoNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    public boolean contains(T data) {
        return mDataList.contains(data);
    }

    public void remove(List<T> data){
        remove(data,false);
    }

    public void remove(List<T> data, boolean isAutoNotifyDataSetChanged){
        if (data == null || data.size() == 0) {
            return;
        }

        // removeAll drops every element equal to any element in data.
        mDataList.removeAll(data);
        if (isAutoNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    public void remove(T data) {
        remove(data, false);
    }

    public void remove(T data, boolean isAutoNotifyDataSetChanged) {
        // Removes only the first equal element, and notifies even if nothing matched.
        mDataList.remove(data);
        if (isAutoNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }


    public void clearList() {
        clearList(false);
    }

    public void clearList(boolean isAutoNotifyDataSetChanged) {
        if (mDataList != null) {
            mDataList.clear();
        }

        if (isAutoNotifyDataSetChanged) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing: with 3 items, position 3 returns
        // null.
        return mDataList != null && position < mDataList.size() && position >= 0 ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }
}
