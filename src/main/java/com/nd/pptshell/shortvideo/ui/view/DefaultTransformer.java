package com.nd.pptshell.shortvideo.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 默认的viewpager滑动与缩放效果
 */
public class DefaultTransformer implements ViewPager.PageTransformer {
    // 控制左右下item的最小缩放比例
    private static final float MIN_SCALE = 1.0f;
    // 控制左右下item的最小透明度
    private static final float MIN_ALPHA = 0.85f;

    private float scale = MIN_SCALE;
    private float alpha = MIN_ALPHA;

    public DefaultTransformer() {

    }

    public DefaultTransformer(int scale, int alpha) {
        this.scale = scale;
        this.alpha = alpha;
    }

    /**
     * position is the page offset in page widths: 0 is the current page, and -1 and 1 are the
     * neighbours fully to either side. Pages beyond that are hidden rather than scaled.
     */
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(scale, 1 - Math.abs(position));
            //上下位移
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            //左右位移
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            if (position < 0) {
                view.setTranslationY(vertMargin - horzMargin / 2);
            } else {
                view.setTranslationY(-vertMargin + horzMargin / 2);
            }

            // Scale the page down (between scale and 1)
            view.setScaleX(scaleFactor);
            // scaleFactor stays between scale and 1, and alpha rises linearly from alpha to 1 with
            // it. Example with scale 0.8, alpha 0.85, position 0.1: scaleFactor 0.9, alpha 0.85 +
            // 0.1 / 0.2 × 0.15 = 0.925.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(scale < 1 ? alpha + (scaleFactor - scale)
                    / (1 - scale) * (1 - alpha) : 1f);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }

    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
