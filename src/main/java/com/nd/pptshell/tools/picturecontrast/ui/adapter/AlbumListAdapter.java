/*
 * Builds the album grid cells in code. Position 0 gets the camera cell, and every other position
 * gets a thumbnail with a check box. Both cell clicks and check box clicks pass the current
 * adapter position and the bean to the listener, which owns the choice. Once the listener returns,
 * the box is set again from Variable.choosedImageList, so the box always shows the list rather
 * than its own toggle.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.interfaces.OnItemClickListener;

import java.util.List;

/**
 * The phone album grid. Position 0 is the camera button (an empty Picturebean); the others show
 * a thumbnail and a check box that reflects Variable.choosedImageList.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder> {

    /**
     * The type depends only on the position, never on the bean.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private final Context context;
    private final List<Picturebean> items;
    /**
     * While null, taps do nothing.
     */
    private OnItemClickListener listener;

    public AlbumListAdapter(Context context, List<Picturebean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The width spec is reused as the height, so each cell is square, e.g. 270 wide by
                // 270 high.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Camera cells have no check box; a null `check` is how binding tells the camera cell
        // apart.
        CheckBox check = null;
        if (viewType == TYPE_CAMERA) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setBackgroundColor(Color.DKGRAY);
            image.setImageResource(android.R.drawable.ic_menu_camera);
        } else {
            check = new CheckBox(parent.getContext());
            // The box takes its own taps, so tapping it does not also count as a cell tap.
            check.setClickable(true);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return new Holder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Fetched for the camera cell as well, since its click passes the bean on.
        final Picturebean bean = items.get(position);
        if (holder.check != null) {
            // Only image cells load a thumbnail; the camera cell keeps its icon.
            Glide.with(context).load(bean.getUp_path()).into(holder.image);
            holder.check.setChecked(Variable.choosedImageList.contains(bean.getUp_path()));
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because the bound position can be stale
                    // after changes; -1 while a layout is pending is ignored.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos >= 0) {
                        listener.onCheckedClick(pos, bean);
                    }
                    // Undoes the box's own toggle unless the listener changed the list.
                    holder.check.setChecked(Variable.choosedImageList.contains(bean.getUp_path()));
                }
            });
        }
        // Every cell, including the camera cell, reports taps as an image click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos >= 0) {
                    listener.onImageClick(pos, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        Holder(View itemView, ImageView image, CheckBox check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
