/*
 * Pages through a list of image paths and builds, for each page, a zoomable container holding the
 * image decoded at a bounded size. Each container is stored by position in an array sized from the
 * list at construction. destroyItem uses that array to remove the page, and getImageContainerView
 * exposes it to callers. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the
 * pager drop and rebuild every page.
 */
package com.nd.pptshell.tools.picturecontrast.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageContainerView;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageShowView;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.ToastHelper;

import java.util.List;

/**
 * [单张图片展示的ViewPager适配器]
 */

public class SingleImageViewpagerAdapter extends PagerAdapter
{
    /**
     * One slot per image, sized once from the list length and indexed directly by page position.
     */
    private ImageContainerView[] mImageViews;
    private List<String> imagePathList;
    private Context context;

    public SingleImageViewpagerAdapter(Context context, List<String> imagePathList)
    {
        this.context = context;
        this.imagePathList = imagePathList;
        mImageViews = new ImageContainerView[imagePathList.size()];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageContainerView containerView = new ImageContainerView(context);
        String path = imagePathList.get(position);
        String fileName = FileUtils.getFileName(path);
        containerView.setViewId(path);
        containerView.setViewName(fileName);
        // Decoded within a 720 by 1280 bound. When this returns null, the container is still
        // configured, stored and returned, but it is not added to the pager.
        Bitmap tempBitmap = ImageUtils.getBitmapBySize(path, 720, 1280);
        if (tempBitmap != null)
        {
            // The image view is wrapped in a FrameLayout, and that wrapper becomes the container's
            // shown view.
            FrameLayout brushContrainerView = new FrameLayout(context);
            ImageShowView imageShowView = new ImageShowView(context);
            imageShowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageShowView.setFocusable(true);
            imageShowView.setImageName(fileName);
            imageShowView.setImageBitmap(tempBitmap);
            brushContrainerView.addView(imageShowView);

            containerView.setShowView(brushContrainerView);
            container.addView(containerView);
        }

        // Double-tap zoom is turned off, and a short toast appears when pinch zoom reaches the
        // container's maximum.
        containerView.setIsSupportDoubleClickZoom(false);
        containerView.setScaleListener(new ImageContainerView.ViewScaleListener()
        {
            @Override
            public void hasMaxScale()
            {
                ToastHelper.showShortToast(context, R.string.image_contract_max_scale);
            }
        });
        // Stored so that destroyItem removes the same view and callers can reach the page's
        // container by index.
        mImageViews[position] = containerView;
        return containerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(mImageViews[position]);
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // Reporting every page as changed forces a full rebuild on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount()
    {
        return imagePathList.size();
    }

    public ImageContainerView getImageContainerView(int n)
    {
        // Null until that page has been instantiated; after destroyItem, the removed container
        // still stays in its slot.
        return mImageViews[n];
    }
}
