/*
 * Feeds a sticky-header grid of uploaded pictures from a private list that the constructor, addAll
 * and clear fill or empty. Each cell loads the picture's path with Glide into a square ImageView.
 * getHeaderId and getHeaderView both go through day, so pictures of one upload day share a header
 * id and show the same header text. A click on a cell goes to the listener set by
 * setOnItemClickListener, if there is one.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnItemClickListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The uploaded pictures grid, grouped under a header per upload day. The header and item layout
 * ids are kept for callers; cells are built in code.
 */
public class UploadListAdapter2 extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private final Context context;
    private final List<Picturebean> items = new ArrayList<>();
    private final int headerResId;
    private final int itemResId;
    /**
     * Turns an upload time in ms into a day string in the device's locale; one instance serves
     * every header.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private OnItemClickListener listener;

    public UploadListAdapter2(Context context, List<Picturebean> list, int headerResId, int itemResId) {
        this.context = context;
        this.headerResId = headerResId;
        this.itemResId = itemResId;
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list don't reach the grid.
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Picturebean> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Picturebean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null or zero upload date gives the empty string, so all undated pictures fall under one
     * header with no text.
     */
    private String day(Picturebean bean) {
        Long date = bean.getUp_uploadDate();
        return date == null || date == 0 ? "" : dayFormat.format(new Date(date));
    }

    @Override
    public long getHeaderId(int position) {
        // The id depends only on the day string, not on the position, so pictures of the same day
        // hash to the same header id.
        return day(getItem(position)).hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setText(day(getItem(position)));
        return header;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView instanceof ImageView) {
            image = (ImageView) convertView;
        } else {
            image = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The width spec is passed as both width and height, so each cell is as tall
                    // as it is wide.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final Picturebean bean = getItem(position);
        Glide.with(context).load(bean.getUp_path()).into(image);
        // The listener is set again on every bind, so a recycled cell reports its current position
        // and picture.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(position, bean);
                }
            }
        });
        return image;
    }
}
