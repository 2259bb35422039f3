/*
 * Adapts a list of picture paths into square thumbnail cells. Drawing is left to the supplied
 * ImageLoader, and the cells handle no clicks.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.pptshell.tools.picturecontrast.interfaces.ImageLoader;

import java.util.List;

/** Thumbnails of the chosen pictures (paths), drawn by the given loader; square cells. */
public class ChoosedImgListAdapter extends RecyclerView.Adapter<ChoosedImgListAdapter.Holder> {

    private final Context context;
    private final List<String> paths;
    /**
     * With a null loader, bound cells are given no picture.
     */
    private final ImageLoader loader;

    public ChoosedImgListAdapter(Context context, List<String> paths, ImageLoader loader) {
        this.context = context;
        this.paths = paths;
        this.loader = loader;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new SquareImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (loader != null) {
            loader.displayImage(context, paths.get(position), holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The cell view is the image view itself.
            image = (ImageView) itemView;
        }
    }

    /** An ImageView as high as it is wide. */
    static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with the width spec for both sides, so the height equals the width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
