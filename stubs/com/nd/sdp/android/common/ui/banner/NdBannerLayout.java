// Stand-in for the maker's banner widget (not served): a paging banner (ViewPager) with optional looping and
// auto-play, a height from its aspect ratio, item clicks, and a dot indicator (a child view implementing
// NdBannerIndicatorView).
package com.nd.sdp.android.common.ui.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.sdp.android.common.ui.banner.adapter.NdBannerItemCreator;

public class NdBannerLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final int LOOP_PAGES = 10000;

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }

    public interface NdBannerIndicatorView {
        void initIndicator(int count);

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private final ViewPager mPager;
    private NdBannerItemCreator mCreator;
    private OnBannerItemClickListener mClickListener;
    private float mAspectRatio;
    private boolean mAutoPlay;
    private boolean mLoop;
    private boolean mShowClose;
    private long mDuration = 3000;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && count() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1 < pages() ? mPager.getCurrentItem() + 1 : 0, true);
                postDelayed(this, mDuration);
            }
        }
    };

    public NdBannerLayout(Context context) {
        this(context, null);
    }

    public NdBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NdBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        mPager.addOnPageChangeListener(this);
        addView(mPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NdBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private int count() {
        return mCreator == null ? 0 : mCreator.getCount();
    }

    private int pages() {
        return mLoop && count() > 1 ? LOOP_PAGES : count();
    }

    private NdBannerIndicatorView indicator() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NdBannerIndicatorView) {
                return (NdBannerIndicatorView) getChildAt(i);
            }
        }
        return null;
    }

    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }

    public void setShowClose(boolean show) {
        mShowClose = show;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener l) {
        mClickListener = l;
    }

    public void setLoopAble(boolean loop) {
        mLoop = loop;
        setBannerItems(mCreator);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        removeCallbacks(mNext);
        if (autoPlay) {
            postDelayed(mNext, mDuration);
        }
    }

    public void setBannerItems(NdBannerItemCreator creator) {
        mCreator = creator;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final int real = position % count();
                View v = mCreator.getItem(container, real);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            mClickListener.onBannerItemClick(real);
                        }
                    }
                });
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (pages() == LOOP_PAGES) {
            mPager.setCurrentItem(LOOP_PAGES / 2 - (LOOP_PAGES / 2) % count(), false);
        }
        if (indicator() != null) {
            indicator().initIndicator(count());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0) {
            int h = (int) (MeasureSpec.getSize(widthMeasureSpec) * mAspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator() != null && count() > 0) {
            indicator().onPageScrolled(position % count(), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator() != null && count() > 0) {
            indicator().onPageSelected(position % count());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
