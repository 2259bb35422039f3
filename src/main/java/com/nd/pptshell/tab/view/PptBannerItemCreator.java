/*
 * Supplies banner pages from a list of image URIs. The page count is the list size, or 0 when the
 * list is null. Each page is a new rounded, stretch-to-fit ImageView that Glide fills from its
 * URI, showing bg_banner_def while loading and on failure.
 */
package com.nd.pptshell.tab.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.hy.android.commons.ui.RoundedImageView;
import com.nd.pptshell.R;
import com.nd.sdp.android.common.ui.banner.adapter.NdBannerItemCreator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.view.utils.ViewUtils;

import java.util.List;

public class PptBannerItemCreator implements NdBannerItemCreator {

    /**
     * Kept as passed in; HomeUi builds a new creator for each new list rather than changing this
     * one.
     */
    private List<Uri> mDataSource;

    public PptBannerItemCreator(List<Uri> list) {
        this.mDataSource = list;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves the list null, so getCount reports 0 pages.
     */
    public PptBannerItemCreator() {
    }

    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public View getItem(@NonNull ViewGroup parent, int position) {
        Context context = parent.getContext();
        RoundedImageView roundedImageView = new RoundedImageView(context);
        roundedImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Rounds the image by 5dp, the same radius PptBannerLayout uses to clip its children.
        roundedImageView.setCornerRadius(ViewUtils.dpToPx(context, 5.0F));
        roundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Uri item = mDataSource.get(position);
        // The application context keeps the load from depending on any single activity's context.
        Glide.with(context.getApplicationContext())
                .load(item.toString())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg_banner_def).error(R.drawable.bg_banner_def)
                .into(roundedImageView);

        return roundedImageView;
    }
}
