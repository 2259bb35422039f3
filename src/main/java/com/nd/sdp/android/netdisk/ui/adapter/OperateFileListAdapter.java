/*
 * Fills the rows of a list of file operations from OperateFileFuncBean entries. Each row shows the
 * bean's icon, its text resource, and a divider shown or hidden by isShowLine. The row layout is
 * the itemRes given to the constructor, so that layout must contain the three ids that ViewHolder
 * looks up. The data list and context are inherited from AbstractListAdapter.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.ui.bean.OperateFileFuncBean;

public class OperateFileListAdapter extends AbstractListAdapter<OperateFileFuncBean> {

    private int itemRes;

    public OperateFileListAdapter(Context context, int itemRes) {
        super(context);
        this.itemRes = itemRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(itemRes, parent, false);
            viewHolder = new ViewHolder(convertView);
        }else {
            // The holder comes back from the tag its constructor set when the row was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OperateFileFuncBean operateItem = mDataList.get(position);
        viewHolder.ivIcon.setImageResource(operateItem.getIconRes());
        viewHolder.tvame.setText(operateItem.getTextRes());
        // Sets visibility in both cases, so a recycled row never keeps the divider state of
        // another entry.
        viewHolder.vLine.setVisibility(operateItem.isShowLine() ?
                View.VISIBLE : View.GONE);

        return convertView;
    }

    public class ViewHolder {
        TextView tvame;
        ImageView ivIcon;
        View vLine;

        public ViewHolder(View view) {
            tvame = (TextView) view.findViewById(R.id.tv_netdisk_operate_name);
            ivIcon = (ImageView) view.findViewById(R.id.iv_netdisk_operate_icon);
            vLine  = view.findViewById(R.id.v_netdisk_operate_line);
            view.setTag(this);
        }
    }

}
