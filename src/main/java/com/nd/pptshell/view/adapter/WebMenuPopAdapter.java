/*
 * Turns a map of web-view menu items into a popup list, one row per item, showing its menu name
 * with a divider line under every row but the last. The map's values are copied into a list in the
 * map's iteration order. A row click passes its item to the OnItemClick set through
 * setOncItemClick.
 */
package com.nd.pptshell.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.script.common.MenuBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebMenuPopAdapter extends BaseAdapter {

    private Context mContext;
    private List<IWebViewMenuItem> mData;
    private OnItemClick mOnItemClick;

    public WebMenuPopAdapter(Context context, Map<String, IWebViewMenuItem> menus) {
        this.mContext = context;
        // A null map leaves mData null, which getCount reports as zero rows.
        this.mData = menus == null?null:new ArrayList<>(menus.values());
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.web_menu_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView)convertView.findViewById(R.id.tv_menupop);
            viewHolder.ivLine = (ImageView) convertView.findViewById(R.id.iv_menu_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final IWebViewMenuItem item = mData.get(position);

        // Only MenuBean items have a readable name; any other item type gets an empty label.
        String name = "";
        if (item instanceof MenuBean) {
            MenuBean itemBean = (MenuBean)item;
            name = itemBean.getMenuName();
        }
        viewHolder.textView.setText(name);
        // The divider is hidden on the last row, where position + 1 equals the count.
        viewHolder.ivLine.setVisibility(getCount() == position + 1 ? View.GONE : View.VISIBLE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (mOnItemClick != null) {
                    mOnItemClick.onClick(item);
                }
            }
        });

        return convertView;
    }

    public void setOncItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(IWebViewMenuItem item);
    }

    public class ViewHolder {
        TextView textView;
        ImageView ivLine;
    }
}
