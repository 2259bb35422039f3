/*
 * Adapts a list of HD modes for a list view: one row per mode, with its name and a tick shown only
 * when the mode is checked. The adapter keeps the given list itself, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.nd.pptshell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.HdMode;

import java.util.List;

/**
 * The HD modes, the chosen one ticked.
 */
public class HdSettingAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<HdMode> mModes;

    public HdSettingAdapter(Context context, List<HdMode> modes) {
        mContext = context;
        mModes = modes;
    }

    @Override
    public int getCount() {
        return mModes.size();
    }

    @Override
    public HdMode getItem(int position) {
        return mModes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; otherwise the recycled row is
        // rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hd_setting_item, parent, false);
        }
        // The text and the tick are both set for every row, so a recycled row never keeps another
        // mode's state.
        HdMode mode = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_hd_mode)).setText(mode.getMode());
        ((ImageView) convertView.findViewById(R.id.iv_tick)).setVisibility(mode.isChecked() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
