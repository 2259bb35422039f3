/*
 * Adapts a list of login platform items to grid cells, each a vertical LinearLayout with an
 * ImageView above a centered TextView. A null list counts as zero items. Cells are built once and
 * then reused through convertView; getView finds the icon and the name by child index 0 and 1, so
 * the order in which a cell is built must match those lookups.
 */
package com.nd.pptshell.user.thirdlogin.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.thirdLogin.thirdlogin.request.ThirdLoginItem;

import java.util.List;

/**
 * Login platforms: icon above name.
 */
public class ThirdsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ThirdLoginItem> mItems;

    public ThirdsListAdapter(Context context, List<ThirdLoginItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public ThirdLoginItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a cell that this method returned earlier, so the cast to LinearLayout
        // holds.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.addView(new ImageView(mContext));
            TextView name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ThirdLoginItem item = getItem(position);
        ImageView icon = (ImageView) cell.getChildAt(0);
        // A non-zero local resource wins over the URL; Glide loads the URL only when there is no
        // resource.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
        } else if (!TextUtils.isEmpty(item.getIcon_url())) {
            Glide.with(mContext).load(item.getIcon_url()).into(icon);
        }
        ((TextView) cell.getChildAt(1)).setText(item.getPlatform_name());
        return cell;
    }
}
