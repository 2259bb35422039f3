/*
 * Shows string resource ids as text rows built from the layout passed in. The row at the selected
 * position gets a fixed colour and the other rows get a colour state list.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.android.netdisk.R;

public class FilterPopListAdapter extends AbstractListAdapter<Integer> {

	private int itemRes;
	/**
	 * With -1 no row is highlighted.
	 */
	private int selectPosition = -1;

	public FilterPopListAdapter(Context context, int res) {
		super(context);
		itemRes = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemRes, parent, false);
		// Each element is a string resource id for setText(int). The layout's root must be a
		// TextView for the casts.
		int title = mDataList.get(position);
		((TextView) view).setText(title);
        if (selectPosition == position) {
            ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.netdisk_pop_item_select_color));
        } else {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(context,
                    R.color.selector_netdisk_green_text_btn));
        }
		
		return view;
	}
	
	/**
	 * Nothing is redrawn here; notifyDataSetChanged must be called to show the change.
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}
	
}
