/*
 * Keeps an adapter's rows in a list it owns, and lets callers replace, append to, remove from or
 * clear that list. Each mutator also has a form without the flag, which passes false. Calls
 * through those forms leave the list view stale until notifyDataSetChanged runs. Subclasses supply
 * getView.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
	
	protected List<T> mDataList;
	protected Context context;
	
	public  AbstractListAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount returns 0 before any data is loaded.
		this.mDataList = new ArrayList<T>(0);
	}
	
	public List<T> getData() {
		return mDataList;
	}
	
	public void loadData(List<T> list) {
		loadData(list, false);
	}
	
	public void loadData(List<T> list, boolean isNotify) {
		// Clears even when list is null, so loadData(null) empties the adapter. The caller's
		// elements are copied in rather than kept as the backing list.
		mDataList.clear();
		if(list != null){
			mDataList.addAll(list);
		}
		
		if(isNotify){
			notifyDataSetChanged();
		}
	}
	
	public void appendData(List<T> list) {
		appendData(list, false);
	}
	
	public void appendData(List<T> list, boolean isNotify) {
		// A null or empty list changes nothing, so the notify is skipped as well.
		if((list != null) && (list.size() != 0)){
			mDataList.addAll(list);
			
			if(isNotify){
				notifyDataSetChanged();
			}
		}
		
	}
	
	public void appendData(T data) {
		appendData(data, false);
	}
	
	public void appendData(T data, boolean isNotify) {
		if(data != null){
			mDataList.add(data);
			
			if(isNotify){
				notifyDataSetChanged();
			}
		}
	}
	
	public boolean contains(T data) {
		return mDataList.contains(data);
	}
	
	public void remove(List<T> list) {
		remove(list, false);
	}
	
	public void remove(List<T> list, boolean isNotify) {
		
		if((list != null) && (list.size() != 0)){
			// removeAll drops every element equal to one in list, including repeats.
			mDataList.removeAll(list);
			if(isNotify)
				notifyDataSetChanged();
		}
	}
	
	public void remove(T data) {
		remove(data, false);
	}
	
	public void remove(T data, boolean isNotify) {
		
		mDataList.remove(data);
		
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

    public void clearList() {
        clearList(false);
    }

	public void clearList(boolean isNotify) {
	    if (mDataList != null) {
            mDataList.clear();
        }

        if (isNotify) {
            notifyDataSetChanged();
        }
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		// Out-of-range positions such as -1 or getCount() give null instead of throwing.
		return mDataList == null || position >= mDataList.size() || position < 0 ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

}
