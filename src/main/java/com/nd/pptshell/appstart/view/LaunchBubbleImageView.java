/*
 * Draws the image so it covers the view at its own aspect ratio, centered horizontally and pinned
 * to the view's bottom edge, whenever the scale type is CENTER_CROP. Other scale types, a missing
 * drawable or any zero size fall back to the stock drawing. When top limiting is switched on
 * through the setters and the scaled image would rise more than the allowed offset above the view,
 * onDraw lowers the bottom margin through resetMargin and skips that draw; the layout change then
 * brings a new layout and draw.
 */
package com.nd.pptshell.appstart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 启动气泡ImageView。
 * CENTER_CROP 时按比例缩放图片并与视图底部对齐绘制，可限制图片顶部超出视图的最大距离
 */
public class LaunchBubbleImageView extends AppCompatImageView {
    // 是否限制图片顶部超出视图的最大距离
    private boolean mNeedTopMax;
    /**
     * Pixels the image top may sit above the view's top edge while top limiting is on; onDraw
     * compares the scaled top against its negative, so the default 0 allows no overhang.
     */
    private int mMaxTopOffset;

	public LaunchBubbleImageView(Context context) {
		super(context);
	}

	public LaunchBubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaunchBubbleImageView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        if (getScaleType() != ScaleType.CENTER_CROP) {
            super.onDraw(canvas);
        } else {
            Drawable d = getDrawable();
            if (d == null) {
                super.onDraw(canvas);
                return;
            }
            int dwidth = d.getIntrinsicWidth();
            int dheight = d.getIntrinsicHeight();
            int vwidth = getMeasuredWidth();
            int vheight = getMeasuredHeight();

            if (dwidth <= 0 || dheight <= 0 || vwidth <= 0 || vheight <= 0) {
                super.onDraw(canvas);
                return;
            }

            final float scale;
            final float dx;
            final float dy;
            // Cross-multiplied aspect test: a relatively wider drawable is scaled to the view
            // height, otherwise to the width, so the image covers both dimensions. E.g. a 100x200
            // drawable in a 100x100 view gives 10000 > 20000 false, so scale is 100 / 100 = 1.
            if (dwidth * vheight > vwidth * dheight) {
                scale = (float) vheight / (float) dheight;
                dx = (vwidth - dwidth * scale) * 0.5f;
            } else {
                scale = (float) vwidth / (float) dwidth;
                dy = (vheight - dheight * scale) * 0.5f;
            }

            // In that example rw is 100 and rh is 200, so left is 0 (centered), top is 100 - 200 =
            // -100 and bottom is 100: all overhang goes above the view, none below.
            int rw = (int) (dwidth * scale);
            int rh = (int) (dheight * scale);
            int left = (int) ((rw - vwidth) * -0.5);
            int right = left + rw;
            int top = vheight - rh;
            int bottom = vheight;

            // 图片顶部超出 mMaxTopOffset 时调整下边距重新布局，本次不绘制
            if (!mNeedTopMax || top >= -mMaxTopOffset || !resetMargin(-mMaxTopOffset - top + 1)) {
                d.setBounds(left, top, right, bottom);
                d.draw(canvas);
            }
        }
    }

    /**
     * 将下边距减少 offset 并重新布局
     *
     * @param offset 下边距需要减少的值
     * @return 是否已调整边距
     */
    private boolean resetMargin(int offset) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null != lp) {
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) lp;
                fl.bottomMargin -= offset;
                setLayoutParams(fl);
                return true;
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) lp;
                l.bottomMargin -= offset;
                setLayoutParams(l);
                return true;
            }
        }
        return false;
    }

    public void setNeedTopMax(boolean needTopMax) {
        mNeedTopMax = needTopMax;
    }

    public void setMaxTopOffset(int maxTopOffset) {
        mMaxTopOffset = maxTopOffset;
    }
}
