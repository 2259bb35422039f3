/*
 * Fills a grid of upload functions, where each cell shows the icon and the text resource from an
 * UploadFuncBean. Cells come from the itemRes layout given to the constructor and are recycled
 * through the ViewHolder stored as each view's tag. The data list and context are inherited from
 * AbstractListAdapter.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.ui.bean.UploadFuncBean;

public class UploadGridAdapter extends AbstractListAdapter<UploadFuncBean> {

    private int itemRes;

    public UploadGridAdapter(Context context, int itemRes) {
        super(context);
        this.itemRes = itemRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the cell the parent's layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(itemRes, parent, false);
            viewHolder = new ViewHolder(convertView);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both the text and the icon are set on every call, so a recycled cell shows only the
        // current entry.
        UploadFuncBean uploadFuncBean  = mDataList.get(position);
        viewHolder.tvame.setText(uploadFuncBean.getTextRes());
        viewHolder.ivIcon.setImageResource(uploadFuncBean.getIconRes());
        return convertView;
    }

    public class ViewHolder {
        TextView tvame;
        ImageView ivIcon;

        public ViewHolder(View view) {
            tvame = (TextView) view.findViewById(R.id.iv_netdisk_item_title);
            ivIcon = (ImageView) view.findViewById(R.id.iv_netdisk_item_icon);
            view.setTag(this);
        }
    }

}
