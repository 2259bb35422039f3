/*
 * Fills a ListView with education-section rows, each showing a title, a description and an icon
 * chosen by the row's position. The list comes later through setData, and a tap on a row passes
 * that row's SectionBean to the listener set by setListener.
 */
package com.nd.pptshell.courseware.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SectionBean;

import java.util.List;

/**
 *<p>
 * 学段Adapter
 */

public class SectionAdapter extends BaseAdapter {
    private Context mContext;
    private List<SectionBean> data;

    public SectionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the reference; the list view redraws when notifyDataSetChanged is called.
     */
    public void setData(List<SectionBean> data) {
        this.data = data;
    }

    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so getView is not asked for rows before
        // setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder kept in its tag, which skips inflation and the view
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_courseseare_section_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_section_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SectionBean bean = data.get(pos);
        viewHolder.tvTitle.setText(bean.getTitle());
        viewHolder.tvDesc.setText(bean.getDesc());
        viewHolder.ivIcon.setImageResource(getIconByPos(pos));
        // The listener is replaced on each call and captures this position's bean, so a recycled
        // row reports the section it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onItemClick(bean);
            }
        });
        return convertView;
    }

    /**
     * Icons follow list order, not bean content: positions 0, 1 and 2 get their own drawables, and
     * 3 or any later position, such as 5, gets the default one.
     */
    private int getIconByPos(int position) {
        int mipmapId;
        switch (position) {
            case 0:
                mipmapId = R.drawable.ic_courseware_compulsory_edu;
                break;
            case 1:
                mipmapId = R.drawable.ic_courseware_high_school;
                break;
            case 2:
                mipmapId = R.drawable.ic_courseware_secondary_vocational_edu;
                break;
            case 3:
            default:
                mipmapId = R.drawable.ic_courseware_other;
                break;
        }

        return mipmapId;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDesc;
    }

    public interface OnItemClickListener {
        void onItemClick(SectionBean bean);
    }
}
