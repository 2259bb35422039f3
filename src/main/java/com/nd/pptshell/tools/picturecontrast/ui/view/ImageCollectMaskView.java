/*
 * Full-screen translucent overlay that takes every touch on an image set and forwards it to an
 * operate presenter created in the constructor. The open methods switch the presenter between
 * laser-pointer and spotlight drawing modes and show a matching hint. The remaining spotlight and
 * light methods delegate straight to the presenter. During a touch the hint is hidden, a
 * mode-specific analytics event is recorded on press, and a registered listener hears spotlight
 * press and release. setPresenter ignores its argument, so the presenter built here stays in use.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageOperatePresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageOperatePresenter;

/**
 * [图集操作蒙版View]
 */

public class ImageCollectMaskView extends RelativeLayout implements IImageOperatePresenter.IView
{
    private TextView tvOperateHint;
    private Context mContext;
    /**
     * Built in the three-argument constructor, which both shorter constructors reach, so it is set
     * once construction finishes.
     */
    private IImageOperatePresenter.IPresenter mPresenter;
    private SpotlightTouchEventListener spotlightTouchEventListener;
    /**
     * Used only as an analytics argument; it stays 0 until setImageShowMode is called.
     */
    private int imageShowMode;

    public ImageCollectMaskView(Context context)
    {
        // Chains to the three-argument constructor, which has already stored the context.
        this(context, null);
        mContext = context;
    }

    public ImageCollectMaskView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
        mContext = context;
    }

    public ImageCollectMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_image_collect_mask, this, true);
        // Fills the parent and centers its children over a mostly opaque black background.
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lParams);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#CC000000"));
        tvOperateHint = (TextView) findViewById(R.id.tv_image_collect_operate_hint);
        // The presenter receives this view as its IView, so it can query the view's size through
        // getViewWidth and getViewHeight.
        mPresenter = new ImageOperatePresenter(this);
    }

    /**
     * Ignores the argument; the presenter created in the constructor stays in use.
     */
    @Override
    public void setPresenter(IImageOperatePresenter.IPresenter presenter)
    {
    }

    @Override
    public void refreshView()
    {
    }

    @Override
    public void rankingResult(int number)
    {

    }

    /**
     * Reports the laid-out size, which is 0 before the first layout pass.
     */
    @Override
    public float getViewWidth()
    {
        return getWidth();
    }

    @Override
    public float getViewHeight()
    {
        return getHeight();
    }

    public void openLaserMode()
    {
        // Laser mode only sets the mode and the hint; unlike spotlight mode, it makes no extra
        // open call.
        mPresenter.setDrawMode(DrawMode.MODE_LASER_POINTER);
        tvOperateHint.setVisibility(View.VISIBLE);
        tvOperateHint.setText(R.string.image_collect_laser_operate_hint);
    }

    public void openSpotlightMode()
    {
        mPresenter.setDrawMode(DrawMode.MODE_SPOTLIGHT);
        tvOperateHint.setVisibility(View.VISIBLE);
        tvOperateHint.setText(R.string.image_collect_spotlight_operate_hint);
        // Spotlight is opened only after the draw mode is set, so the presenter is already in
        // spotlight mode when it opens it.
        mPresenter.openSpotlight();
    }

    public void closeSpotlight()
    {
        mPresenter.closeSpotlight();
    }

    public void openLight()
    {
        mPresenter.openLight();
    }

    public void closeLight()
    {
        mPresenter.closeLight();
    }

    public void changeSpotlightShape(int shapeType)
    {
        mPresenter.changeSpotlightShape(shapeType);
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    /**
     * Always returns true, so touches never reach the views below, even in default mode. The hint
     * is hidden while a finger is down and restored on ACTION_UP or ACTION_CANCEL with the current
     * mode's text. Other actions change neither the hint nor the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (tvOperateHint.getVisibility() == View.VISIBLE)
                {
                    tvOperateHint.setVisibility(View.GONE);
                }
                // The listener is notified only in spotlight mode, and it gets the matching false
                // on ACTION_UP or ACTION_CANCEL.
                if (mPresenter.getDrawMode() == DrawMode.MODE_SPOTLIGHT && spotlightTouchEventListener != null)
                {
                    spotlightTouchEventListener.isTouchDown(true);
                }
                // One analytics event per press. Spotlight mode adds the light and shape types,
                // laser mode sends only the image list, and default mode logs nothing.
                if (mPresenter.getDrawMode() == DrawMode.MODE_SPOTLIGHT)
                {
                    DataAnalysisHelper.getInstance().eventImageTransferUseSpotlight(imageShowMode, mPresenter.getLightType(), mPresenter.getShapeType(), Variable.choosedImageList);
                } else if (mPresenter.getDrawMode() == DrawMode.MODE_LASER_POINTER)
                {
                    DataAnalysisHelper.getInstance().eventImageTransferUseLaser(imageShowMode, Variable.choosedImageList);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // In default mode nothing here brings back a hint that was hidden on press. Each
                // drawing mode restores its own text only when the hint is currently GONE.
                if (mPresenter.getDrawMode() == DrawMode.MODE_SPOTLIGHT)
                {
                    if (tvOperateHint.getVisibility() == View.GONE)
                    {
                        tvOperateHint.setVisibility(View.VISIBLE);
                        tvOperateHint.setText(R.string.image_collect_spotlight_operate_hint);
                    }
                    if (spotlightTouchEventListener != null)
                    {
                        spotlightTouchEventListener.isTouchDown(false);
                    }
                } else if (mPresenter.getDrawMode() == DrawMode.MODE_LASER_POINTER)
                {
                    if (tvOperateHint.getVisibility() == View.GONE)
                    {
                        tvOperateHint.setVisibility(View.VISIBLE);
                        tvOperateHint.setText(R.string.image_collect_laser_operate_hint);
                    }
                }
                break;
        }

        // Every action reaches the presenter after the hint handling. A redraw is requested only
        // in a drawing mode, and default mode never invalidates.
        mPresenter.doTouchEvent(event);
        if (mPresenter.getDrawMode() != DrawMode.MODE_DEFAULT)
        {
            invalidate();
        }
        return true;
    }

    /**
     * May be left null; both call sites check for it.
     */
    public void setSpotlightTouchEventListener(SpotlightTouchEventListener listener)
    {
        spotlightTouchEventListener = listener;
    }

    public interface SpotlightTouchEventListener
    {
        void isTouchDown(boolean isDown);
    }

    /**
     * Only copied into the analytics events sent on press.
     */
    public void setImageShowMode(int imageShowMode)
    {
        this.imageShowMode = imageShowMode;
    }
}
