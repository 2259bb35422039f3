/*
 * Shows the chosen picture paths as a row of square thumbnails. Each cell is a bare ImageView
 * built in code, with no layout file. The adapter keeps the caller's list itself, so changes to it
 * show only after the caller notifies the adapter. The given ImageLoader fills each cell at bind
 * time.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.pptshell.tools.picturecontrast.interfaces.ImageLoader;

import java.util.List;

/**
 * The row of pictures chosen to send, as small thumbnails.
 */
public class FileTransferChoosedImgListAdapter extends RecyclerView.Adapter<FileTransferChoosedImgListAdapter.Holder> {
    private final Context context;
    private final List<String> paths;
    private final ImageLoader loader;

    public FileTransferChoosedImgListAdapter(Context context, List<String> paths, ImageLoader loader) {
        this.context = context;
        this.paths = paths;
        this.loader = loader;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns 56 dp into pixels for the cell's width and height. For example, at density 3 this
        // is (int) 168.0 = 168 px.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The holder's itemView is always the ImageView made in onCreateViewHolder, so the cast
        // holds. The loader draws the picture at this position into it.
        loader.displayImage(context, paths.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
