/*
 * Builds each grid cell in code as a FrameLayout holding a picture, with a check mark in its top
 * end corner. Position 0 is always drawn as the camera icon with no check mark, whatever its
 * record holds. Clicks go to the OnItemClickListener, which decides what is chosen. The adapter
 * then redraws the check from the shared list of chosen paths.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.OnItemClickListener;

import java.util.List;

/**
 * Grid of the phone's pictures to send; the first cell is the camera. A picture's check mark
 * shows whether its path is in Constant.choosedImageList.
 */
public class FileTransferAlbumListAdapter extends RecyclerView.Adapter<FileTransferAlbumListAdapter.Holder> {
    private final Context context;
    private final List<TransferRecordInfo> datas;
    private OnItemClickListener listener;

    public FileTransferAlbumListAdapter(Context context, List<TransferRecordInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // Cell height is a quarter of the RecyclerView's width, so a width of 1080 px gives 270 px
        // cells. Before layout the width is 0, and the cell wraps its content instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView check = new ImageView(context);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new Holder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The record at position 0 is still read and passed to the row click, so the list must
        // hold an entry there for the camera cell.
        final TransferRecordInfo item = datas.get(position);
        if (position == 0) {
            // Scale type and check visibility are set in both branches, because holders are
            // recycled between the camera cell and picture cells.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(android.R.drawable.ic_menu_camera);
            holder.check.setVisibility(View.GONE);
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(item.getTFilePath()).into(holder.image);
            holder.check.setVisibility(View.VISIBLE);
            bindCheck(holder, item);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read at click time rather than the bound position,
                        // so it stays correct after items are inserted or removed.
                        listener.onCheckedClick(holder.getAdapterPosition(), item);
                        // The check is redrawn from the shared list after the listener returns, so
                        // whatever the listener changed in that list shows at once without
                        // notifying the adapter.
                        bindCheck(holder, item);
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A row click also redraws the check, since the listener may add or remove the
                    // picture. On the camera cell the check stays hidden.
                    listener.onFileClick(holder.getAdapterPosition(), item);
                    bindCheck(holder, item);
                }
            }
        });
    }

    private void bindCheck(Holder holder, TransferRecordInfo item) {
        // contains compares path strings with equals, so a path is shown as chosen only when it
        // matches a stored path exactly.
        holder.check.setImageResource(Constant.choosedImageList.contains(item.getTFilePath())
                ? R.drawable.ic_file_transfer_pic_check_s : R.drawable.ic_file_transfer_pic_check);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        Holder(View itemView, ImageView image, ImageView check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
