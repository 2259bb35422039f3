/*
 * Shows a list of sort options, each given as a string resource id. The row at selectPosition is
 * marked with a highlight color and a check icon. selectPosition is read only in getView, so a new
 * value shows once the rows are drawn again, for example after notifyDataSetChanged. The row
 * layout comes from itemRes and must contain the ids ViewHolder looks up.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.sdp.android.netdisk.R;

public class SortListAdapter extends AbstractListAdapter<Integer> {

    private int itemRes;
    /**
     * -1 matches no position, so no row is marked until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public SortListAdapter(Context context, int itemRes) {
        super(context);
        this.itemRes = itemRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemRes, parent, false);
            viewHolder = new ViewHolder(convertView);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry is a string resource id, so it is passed to setText as a resource rather than
        // as text.
        int textRes = mDataList.get(position);
        viewHolder.tvame.setText(textRes);
        // Both branches set the color and the icon, which clears the selected look from recycled
        // rows.
        if (selectPosition == position) {
            viewHolder.tvame.setTextColor(ContextCompat.getColor(context, R.color.netdisk_pop_item_select_color));
            viewHolder.ivCheckIcon.setVisibility(View.VISIBLE);
        }else {
            // Unselected rows take a color state list, so their text color follows the view's
            // state.
            viewHolder.tvame.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_netdisk_green_text_btn));
            viewHolder.ivCheckIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public class ViewHolder {
        TextView tvame;
        ImageView ivCheckIcon;

        public ViewHolder(View view) {
            tvame = (TextView) view.findViewById(R.id.tv_netdisk_sort_order);
            ivCheckIcon  = (ImageView) view.findViewById(R.id.iv_netdisk_check_icon);
            view.setTag(this);
        }
    }

}
