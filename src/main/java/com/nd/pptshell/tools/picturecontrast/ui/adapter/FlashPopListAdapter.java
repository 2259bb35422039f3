/*
 * Backs a popup list of camera flash choices. loadData replaces the list of string resource ids
 * and refreshes it, and getView shows the text of each id centred in a padded TextView: yellow for
 * the selected position, white for the rest.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The camera flash choices (string resource ids); the selected one is highlighted. */
public class FlashPopListAdapter extends BaseAdapter {

    private final Context context;
    private final int itemResId;
    private final List<Integer> titles = new ArrayList<>();
    private int selectPosition;

    public FlashPopListAdapter(Context context, int itemResId) {
        this.context = context;
        this.itemResId = itemResId;
    }

    /**
     * Only stores the position and does not refresh the list, so the new highlight shows once rows
     * are rebound, e.g. after loadData or a notifyDataSetChanged by the caller.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * A null list is taken as empty, so the popup then shows no rows.
     */
    public void loadData(List<Integer> data) {
        titles.clear();
        if (data != null) {
            titles.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Integer getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10 dp in pixels, truncated: at density 1.5 this gives 15 px on every side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        // The Integer is unboxed, so the int overload is chosen and the value is read as a string
        // resource id, not as text.
        text.setText(getItem(position));
        text.setTextColor(position == selectPosition ? Color.YELLOW : Color.WHITE);
        return text;
    }
}
