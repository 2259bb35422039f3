/*
 * Toolbar of five image buttons (rotate, brush, laser, spotlight and ranking) that reports which
 * one was tapped to a single listener. The three-argument constructor, which both shorter ones
 * reach, inflates the buttons and then lays them out. In portrait they form a right-aligned
 * horizontal row; in landscape they form a centered vertical column. The layout is chosen again on
 * every configuration change. The setter families let a caller hide, disable or re-icon each
 * button independently.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.picturecontrast.bean.ImageToolType;

/**
 * [图集操作设置界面设置]
 * [设置项：旋转，画笔，激光笔，聚光灯，排名（竟赛）]
 */

public class ImageCollectSettingView extends LinearLayout implements View.OnClickListener
{
    private ImageView ivRotate;
    private ImageView ivBrush;
    private ImageView ivLaser;
    private ImageView ivSpotlight;
    private ImageView ivRanking;
    private Context mContext;
    /**
     * May stay unset, in which case taps are ignored.
     */
    private OperateTypeClickListener clickListener;
    private int orientation = 1;

    public ImageCollectSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        // Must follow initView, which sets the layout params this call reads back and reapplies.
        initLayoutMeasure();
    }

    public ImageCollectSettingView(Context context)
    {
        this(context, null);
        mContext = context;
    }

    public ImageCollectSettingView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Re-runs the orientation choice so that rotating the device switches between the row and
        // column layouts.
        initLayoutMeasure();
    }

    private void initView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.view_image_operate_setting, this, true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // Portrait arrangement, which initLayoutMeasure overrides right away when the device is in
        // landscape.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        ivRotate = (ImageView) findViewById(R.id.iv_image_collect_setting_rotate);
        ivBrush = (ImageView) findViewById(R.id.iv_image_collect_setting_brush);
        ivLaser = (ImageView) findViewById(R.id.iv_image_collect_setting_laser);
        ivSpotlight = (ImageView) findViewById(R.id.iv_image_collect_setting_spotlight);
        ivRanking = (ImageView) findViewById(R.id.iv_image_collect_setting_ranking);

        ivRotate.setOnClickListener(this);
        ivBrush.setOnClickListener(this);
        ivLaser.setOnClickListener(this);
        ivSpotlight.setOnClickListener(this);
        ivRanking.setOnClickListener(this);
    }

    private void initLayoutMeasure()
    {
        // The existing params are reapplied unchanged after the orientation switch, which asks for
        // a new layout pass.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Read from the current resources, so the result follows the device orientation at the
        // moment of the call.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {    //横屏
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else
        {    //竖屏
            setOrientation(HORIZONTAL);
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v)
    {
        // Each button id maps to one tool type. A click from any other view, or a click with no
        // listener set, does nothing.
        int viewId = v.getId();
        if (viewId == R.id.iv_image_collect_setting_rotate)
        {
            if (clickListener != null)
            {
                clickListener.onSelectedType(ImageToolType.ROTATE);
            }
        } else if (viewId == R.id.iv_image_collect_setting_brush)
        {
            if (clickListener != null)
            {
                clickListener.onSelectedType(ImageToolType.BRUSH);
            }
        } else if (viewId == R.id.iv_image_collect_setting_laser)
        {
            if (clickListener != null)
            {
                clickListener.onSelectedType(ImageToolType.LASER);
            }
        } else if (viewId == R.id.iv_image_collect_setting_spotlight)
        {
            if (clickListener != null)
            {
                clickListener.onSelectedType(ImageToolType.SPOTLIGHT);
            }
        } else if (viewId == R.id.iv_image_collect_setting_ranking)
        {
            if (clickListener != null)
            {
                clickListener.onSelectedType(ImageToolType.RANKING);
            }
        }
    }

    public interface OperateTypeClickListener
    {

        void onSelectedType(ImageToolType imageToolType);
    }

    /**
     * The visibility setters take View constants such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRotateSettingVisible(int visibility)
    {
        ivRotate.setVisibility(visibility);
    }

    public void setBrushSettingVisible(int visibility)
    {
        ivBrush.setVisibility(visibility);
    }

    public void setLaserSettingVisible(int visibility)
    {
        ivLaser.setVisibility(visibility);
    }

    public void setSpotlightSettingVisible(int visibility)
    {
        ivSpotlight.setVisibility(visibility);
    }

    public void setRankingSettingVisible(int visibility)
    {
        // Hiding ranking halves the spotlight button's right margin by integer division, so 20px
        // becomes 10px and 15px becomes 7px. Passing VISIBLE does not restore the margin.
        if (visibility == GONE)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivSpotlight.getLayoutParams();
            layoutParams.rightMargin /= 2;
            ivSpotlight.setLayoutParams(layoutParams);
        }
        ivRanking.setVisibility(visibility);
    }

    /**
     * The icon setters take a drawable resource id and replace the button's image.
     */
    public void setRotateSettingView(int resId)
    {
        ivRotate.setImageResource(resId);
    }

    public void setBrushSettingView(int resId)
    {
        ivBrush.setImageResource(resId);
    }

    public void setLaserSettingView(int resId)
    {
        ivLaser.setImageResource(resId);
    }

    public void setSpotlightSettingView(int resId)
    {
        ivSpotlight.setImageResource(resId);
    }

    public void setRankingSettingView(int resId)
    {
        ivRanking.setImageResource(resId);
    }

    /**
     * A disabled button receives no click callbacks from taps, so onClick never reports its type.
     */
    public void setRotateSettingEnable(boolean isEnable)
    {
        ivRotate.setEnabled(isEnable);
    }

    public void setBrushSettingEnable(boolean isEnable)
    {
        ivBrush.setEnabled(isEnable);
    }

    public void setLaserSettingEnable(boolean isEnable)
    {
        ivLaser.setEnabled(isEnable);
    }

    public void setSpotlightSettingEnable(boolean isEnable)
    {
        ivSpotlight.setEnabled(isEnable);
    }

    public void setRankingSettingEnable(boolean isEnable)
    {
        ivRanking.setEnabled(isEnable);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOperateTypeClickListener(OperateTypeClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
}
