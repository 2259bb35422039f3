/*
 * Shows one dot per banner page. The selected dot keeps its drawable's own width, while the others
 * are squares of mIndicatorSize. The dot drawable comes from the skin's theme when the skin maps
 * the attribute, and otherwise from the view's own theme; size and margin always come from the
 * view's own attributes. initIndicator builds the dots and onPageSelected restyles them; scroll
 * offsets are ignored.
 */
package com.nd.pptshell.tab.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.skin.loader.SkinContext;
import com.nd.android.skin.loader.context.SkinContextFactory;
import com.nd.sdp.android.common.ui.banner.NdBannerLayout;
import com.nd.sdp.android.common.ui.banner.R;
import com.nd.sdp.imapp.fix.Hack;

public class PptIndicatorView extends LinearLayout implements NdBannerLayout.NdBannerIndicatorView {
    private int mIndicatorResId;
    private int mIndicatorSize;
    private int mIndicatorMargin;
    private int mCount;
    /**
     * True when the drawable id came from the view's own theme, so dots load it from getResources
     * instead of the skin.
     */
    private boolean mOriginalResId;
    /**
     * Kept for loading dot drawables when the skin supplied the id.
     */
    private SkinContext mSkinContext;

    /**
     * Constructors without a SkinContext create one from the system skin; every path ends in init.
     */
    public PptIndicatorView(Context context) {
        this(context, SkinContextFactory.getInstance().createBySystemSkin(context), null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PptIndicatorView(Context context, SkinContext skinContext) {
        this(context, skinContext, null);
    }

    public PptIndicatorView(Context context,
                            AttributeSet attrs) {
        this(context, SkinContextFactory.getInstance().createBySystemSkin(context), attrs, 0);
    }

    public PptIndicatorView(Context context, SkinContext skinContext,
                            AttributeSet attrs) {
        this(context, skinContext, attrs, 0);
    }

    public PptIndicatorView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        this(context, SkinContextFactory.getInstance().createBySystemSkin(context), attrs, defStyleAttr);
    }

    public PptIndicatorView(Context context, SkinContext skinContext,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, skinContext, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PptIndicatorView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        this(context, SkinContextFactory.getInstance().createBySystemSkin(context), attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PptIndicatorView(Context context, SkinContext skinContext,
                            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, skinContext, attrs, defStyleAttr);
    }

    void init(Context context, SkinContext skinContext, AttributeSet attrs, int defStyle) {
        mSkinContext = skinContext;
        // The library's three banner attributes, translated into the skin's resource ids.
        int[] attr = new int[]{
                skinContext.convertResourceId(R.attr.bannerIndicatorResId),
                skinContext.convertResourceId(R.attr.bannerIndicatorSize),
                skinContext.convertResourceId(R.attr.bannerIndicatorMargin),
        };

        TypedArray oa = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NdBannerLayout_PointIndicatorView, defStyle, 0);

        TypedArray a = skinContext.getTheme().obtainStyledAttributes(attrs, attr, defStyle, 0);
        // A nonzero converted id means the skin defines the drawable attribute, so it is read from
        // the skin-themed array; otherwise the view's own array is used. Both fall back to the
        // library's default point drawable.
        if (attr[0] != 0) {
            mIndicatorResId = a.getResourceId(R.styleable.NdBannerLayout_PointIndicatorView_bannerIndicatorResId, R
                    .drawable.common_ui_banner_indicator_point);
            mOriginalResId = false;
        } else {
            mIndicatorResId = oa.getResourceId(R.styleable.NdBannerLayout_PointIndicatorView_bannerIndicatorResId, R
                    .drawable.common_ui_banner_indicator_point);
            mOriginalResId = true;
        }
        // Size and margin are always read from the view's own theme, falling back to the library
        // dimensions.
        mIndicatorSize = oa.getDimensionPixelSize(R.styleable.NdBannerLayout_PointIndicatorView_bannerIndicatorSize,
                getResources().getDimensionPixelSize(R.dimen.bannerPointIndicatorSize));
        mIndicatorMargin = oa.getDimensionPixelSize(R.styleable.NdBannerLayout_PointIndicatorView_bannerIndicatorMargin,
                getResources().getDimensionPixelSize(R.dimen.bannerPointIndicatorMargin));
        // Both arrays are released only after every value has been read.
        oa.recycle();
        a.recycle();

        // Padding uses the library's default margin dimension, not the mIndicatorMargin read
        // above.
        int padding = getResources().getDimensionPixelSize(R.dimen.bannerPointIndicatorMargin);
        this.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void initIndicator(int count) {
        // A count of 0 or 1 leaves no dots and mCount at 0, so onPageSelected then does nothing.
        // With a count of 3, dot 0 starts selected at its drawable's size, and dots 1 and 2 get
        // mIndicatorSize squares, all with the same side margins.
        this.removeAllViews();
        mCount = 0;
        if (count >= 2) {
            for (int i = 0; i < count; i++) {
                ImageView iv = new ImageView(this.getContext());
                Drawable drawable;
                if (mOriginalResId) {
                    drawable = getResources().getDrawable(mIndicatorResId);
                } else {
                    drawable = mSkinContext.getDrawable(mIndicatorResId);
                }
                iv.setImageDrawable(drawable);
                if (i == 0) {
                    LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bigParams.leftMargin = mIndicatorMargin;
                    bigParams.rightMargin = mIndicatorMargin;
                    iv.setSelected(true);
                    this.addView(iv, bigParams);
                } else {
                    LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
                    smallParams.leftMargin = mIndicatorMargin;
                    smallParams.rightMargin = mIndicatorMargin;
                    iv.setSelected(false);
                    this.addView(iv, smallParams);
                }
            }
            mCount = count;
        }
    }

    @Override
    public void onPageSelected(int position) {
        View iv;
        for (int i = 0; i < mCount; i++) {
            iv = this.getChildAt(i);
            if (i == position) {
                LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mIndicatorSize);
                bigParams.leftMargin = mIndicatorMargin;
                bigParams.rightMargin = mIndicatorMargin;
                iv.setLayoutParams(bigParams);
                iv.setSelected(true);
            } else {
                LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
                smallParams.leftMargin = mIndicatorMargin;
                smallParams.rightMargin = mIndicatorMargin;
                iv.setLayoutParams(smallParams);
                iv.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
