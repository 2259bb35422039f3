/*
 * Binds a list of image address strings into a RecyclerView, one full-screen-width page per row,
 * each with an optional "n/total" label and a click callback. While the image size is unknown, a
 * bind loads through a SimpleTarget. That target records the drawable's intrinsic width and height
 * in fields shared by every row and sizes the view from them. Later binds size the view first and
 * then load straight into it. resetItemViewSize clears the shared size so the next binds measure
 * again.
 */
package com.nd.pptshell.file.preview.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback3;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends EasyRVAdapter<String> {

    private Context context;
    /**
     * Receives the row's view, its adapter position and the converted address; while it is null,
     * clicks do nothing.
     */
    private Callback3<View, Integer, String> mItemClickListener;
    private boolean mIsShowPageIndex;
    /**
     * Intrinsic image size taken from the first drawable loaded while the size was unknown; null
     * or zero sends onBindData down the measuring path. The fields are shared, so all rows are
     * sized from one aspect ratio.
     */
    private Integer mImageWidth;
    private Integer mImageHeight;

    public ImageListAdapter(Context context) {
        this(context, new ArrayList<String>());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ImageListAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_file_preview_image);
        this.context = context;
    }

    @Override
    protected void onBindData(final EasyRVHolder viewHolder, final int position, String item) {
        final ImageView ivImage = viewHolder.getView(R.id.iv_image);
        // The raw item goes through convertPPTCourseDownloadPath first; the converted value is
        // what Glide loads and what the click callback receives.
        final String uri = VerificationLegalFromField.convertPPTCourseDownloadPath(item);
        // A recycled holder may still carry the SimpleTarget of its previous row under this tag.
        // Clearing it cancels that request, so its onResourceReady cannot put the old image and
        // size into this row.
        Object pendingTarget = ivImage.getTag(R.id.iv_image);
        if (pendingTarget instanceof SimpleTarget) {
            Glide.clear((SimpleTarget<?>) pendingTarget);
            ivImage.setTag(R.id.iv_image, null);
        }

        // Measuring path, taken while the size is unknown, including right after
        // resetItemViewSize.
        if (mImageWidth == null || mImageHeight == null
                || mImageWidth == 0 || mImageHeight == 0) {
            // into returns the target, which is kept on the view's tag so the clearing step above
            // can find it on the next bind.
            ivImage.setTag(R.id.iv_image, Glide.with(context)
                    .load(uri)
                    .placeholder(R.drawable.ppt_default)
                    .error(R.drawable.ppt_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<GlideDrawable>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            ivImage.setImageDrawable(glideDrawable);
                            // These writes make later binds take the else branch, which sizes the
                            // view before loading.
                            mImageWidth = glideDrawable.getIntrinsicWidth();
                            mImageHeight = glideDrawable.getIntrinsicHeight();
                            initImageViewSize(ivImage);
                        }
                    }));

        } else {
            // The size is known, so the layout is set before the load starts and the placeholder
            // already shows at its final size.
            initImageViewSize(ivImage);

            Glide.with(context)
                    .load(uri)
                    .placeholder(R.drawable.ppt_default)
                    .error(R.drawable.ppt_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .crossFade()
                    .into(ivImage);
        }

        TextView pageIndex = viewHolder.getView(R.id.tv_page_index);
        if (mIsShowPageIndex) {
            pageIndex.setVisibility(View.VISIBLE);
            // Positions are zero-based, so position 4 of a 10-item list shows "5/10".
            pageIndex.setText(String.format("%d/%d", position + 1, mList.size()));
        } else {
            pageIndex.setVisibility(View.GONE);
        }

        // The listener captures position and uri from this bind, so a click reports the values of
        // the latest bind of this holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.call(viewHolder.itemView, position, uri);
                }
            }
        });
    }

    /**
     * 初始化ImageView尺寸
     * @param ivImage
     */
    private void initImageViewSize(ImageView ivImage) {
        try {
            final int screenWidth = ScreenUtils.getScreenWidth(mContext);
            // Scales the height to the full screen width and keeps the image's ratio: an 800x600
            // image on a 1080-wide screen gives 600*1080/800 = 810. Integer math multiplies first,
            // so the result is truncated only once.
            final int screenHeight = mImageHeight * screenWidth / mImageWidth;

            // Layout params are replaced only when the current size differs, so a row that already
            // has this size gets no new layout request.
            if (ivImage.getWidth() != screenWidth
                    || ivImage.getHeight() != screenHeight) {
                ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
                lp.width = screenWidth;
                lp.height = screenHeight;
                ivImage.setLayoutParams(lp);
            }
        } catch (Exception e) {
            // An exception here, such as division by a zero width, is only logged and the view
            // keeps its current layout.
            e.printStackTrace();
        }
    }

    /**
     * 设置是否显示页码标签，如1/10
     *
     * @param showPageIndex
     */
    public void setShowPageIndex(boolean showPageIndex) {
        mIsShowPageIndex = showPageIndex;
        // Rebinds every row so the label shows or hides at once.
        notifyDataSetChanged();
    }

    /**
     * 设置Item被点击监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(Callback3<View, Integer, String> listener) {
        mItemClickListener = listener;
    }

    /**
     * 重置ImageView的size信息
     */
    public void resetItemViewSize() {
        mImageWidth = null;
        mImageHeight = null;
        // Rebinding with the size cleared sends every visible row back through the measuring load.
        notifyDataSetChanged();
    }
}
