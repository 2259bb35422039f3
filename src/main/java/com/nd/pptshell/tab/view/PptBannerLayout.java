/*
 * Banner layout that pauses autoplay while the user touches or drags it. It reports each page
 * change together with whether a user drag caused it, and clips its children to a rounded
 * rectangle inside the padding. The drag flag is set by the scroll-state callback and consumed by
 * onPageSelected. The clip path is cached until the size changes.
 */
package com.nd.pptshell.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nd.sdp.android.common.ui.banner.NdBannerLayout;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.view.utils.ViewUtils;

public class PptBannerLayout extends NdBannerLayout {
    private OnPageSelectListener mOnPageSelectListener;
    private int mCurPageIndex;
    /**
     * The 6 is replaced in init by 5dp converted to pixels; every constructor calls init.
     */
    private int mCorner = 6;        //圆角大小 px
    /**
     * Set when a drag starts, and cleared at idle or after a page is selected.
     */
    private boolean mIsDrag = false; //是否用户手动滑动
    private Path mPath;
    private Paint mPaint;

    public PptBannerLayout(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PptBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PptBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PptBannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mCorner = ViewUtils.dpToPx(context, 5.0F);

        mPaint = new Paint();
        // The later FILL style replaces STROKE. DST_IN with opaque white keeps existing pixels
        // only where the path is drawn, so everything outside the rounded rectangle becomes
        // transparent.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Clearing the flag at idle means a drag that ends on the same page does not mark the next
        // automatic page change as a user drag.
        super.onPageScrollStateChanged(i);
        // 1: 拖动中, 2: 松手后归位中
        if (i == 1) {
            setAutoPlay(false);
            mIsDrag = true;
        } else if (i == 2) {
            setAutoPlay(true);
        } else if (i == 0) {
            mIsDrag = false;
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Reports the stored previous index (0 before the first change), then stores the new one
        // and resets the drag flag for the next change.
        super.onPageSelected(i);
        if (mOnPageSelectListener != null) {
            mOnPageSelectListener.onPageSelect(mCurPageIndex, i, mIsDrag);
        }
        mCurPageIndex = i;
        mIsDrag = false;
    }

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        mOnPageSelectListener = onPageSelectListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Autoplay stops when a finger goes down and resumes on up or cancel, before the event
        // reaches the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAutoPlay(true);
                break;
            case MotionEvent.ACTION_DOWN:
                setAutoPlay(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces dispatchDraw to rebuild the clip path for the new size.
        mPath = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCorner > 0) {
            // 用圆角路径以 DST_IN 方式裁剪子视图内容
            canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            // The path is built at the first draw after each size change, from the size and padding at that moment.
            if (mPath == null) {
                int leftPadding = getPaddingLeft();
                int rightPadding = getPaddingRight();
                int topPadding = getPaddingTop();
                int bottomPadding = getPaddingBottom();
                mPath = new Path();
                RectF rect = new RectF(leftPadding, topPadding, getWidth() - rightPadding, getHeight() - bottomPadding);
                mPath.addRoundRect(rect, mCorner, mCorner, Path.Direction.CW);
            }
            super.dispatchDraw(canvas);
            // Drawn after the children so DST_IN masks what they have already painted.
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public interface OnPageSelectListener {
        void onPageSelect(int preIndex, int curIndex, boolean isDragByUser);
    }
}
