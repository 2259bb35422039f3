/*
 * Draws an overlay for short-video recording that marks a target view with a circular cut-out, a
 * line and a circle border beside a tip text. layoutDependentGuideView takes the target's position
 * from ViewLayoutInfo and its measured size, so it must be called after the target is measured,
 * and it logs the values it derives. The listener can be set, but no control in this view calls
 * it.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.ppt.guide.interfaces.GuideViewListener;

/**
 * @Description：短视频录制的指导页
 */

public class ShortVideoGuideView extends RelativeLayout{


    private final String TAG = getClass().getSimpleName();
    private GuideViewListener guideViewListener;
    private View dependView;
    private MattingImageView ivMattingView;
    private TextView tvTip;
    private ImageView ivLine;
    private ImageView ivCircleBorder;

    /**
     * The chained constructors reach the three-argument one, which sets this before initView uses
     * it to inflate.
     */
    private Context mContext;

    public ShortVideoGuideView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ShortVideoGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ShortVideoGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView(){
        // Attaching to this lets findViewById below locate the children.
        LayoutInflater.from(mContext).inflate(R.layout.layout_guide_short_video, this, true);
        ivMattingView = (MattingImageView) findViewById(R.id.iv_matting_view);
        tvTip = (TextView) findViewById(R.id.tv_short_video_guide_text);
        ivLine = (ImageView) findViewById(R.id.iv_short_video_guide_line);
        ivCircleBorder = (ImageView) findViewById(R.id.tv_short_video_guide_circle);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void layoutDependentGuideView(View dependView){
        //显示zoompHoleView
        this.dependView = dependView;
        // The cut-out shape is set to a circle before the offsets are computed.
        ivMattingView.setCutType(MattingImageView.CutType.CIRCLE);
        ViewLayoutInfo dependentViewLayoutInfo = new ViewLayoutInfo(dependView);
        //获取dependentView的纵向位置和尺寸
        int left = dependentViewLayoutInfo.getY();
        // Both sizes are zero if the target has not been measured, leaving only the radius
        // padding.
        int width = dependView.getMeasuredWidth();
        int height = dependView.getMeasuredHeight();

        int offsetRadius = Math.round(getResources().getDimension(R.dimen.guide_short_video_radius_offset));
        // For a 120x90 target with offsetRadius 12, the diameter is 90 + 24 = 114.
        int diameter = Math.min(width,height) + 2 * offsetRadius ;

        // Continuing, offsetX = (114 - 90) / 2 = 12; only the height is compared, and integer
        // division truncates.
        int offsetX = (diameter - height) / 2;

        int offsetY = Math.round(getResources().getDimension(R.dimen.guide_short_video_offsety));

        Log.d(TAG, "layoutDependentGuideView diameter: " + diameter);
        Log.d(TAG, "layoutDependentGuideView dependViewWidth: " + width);
        Log.d(TAG, "layoutDependentGuideView dependViewHeight: " + height);
        Log.d(TAG, "layoutDependentGuideView offsetX: " + offsetX);
        Log.d(TAG, "layoutDependentGuideView offsetY: " + offsetY);

        ivMattingView.setOffsetX(offsetX);
        ivMattingView.setOffsetY(offsetY);
        ivMattingView.setOffsetRadius(offsetRadius);

        // The offsets must be set before this call, which uses the target's layout info.
        ivMattingView.startMattingShape(dependentViewLayoutInfo);
        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
        // The variable named left holds the target's Y, so the line starts at its vertical centre
        // plus a margin, for example 300 + 45 plus the dimension.
        lineLayoutParams.topMargin = left + height / 2 + getResources().getDimensionPixelSize(R.dimen.guide_short_video_line_margin_top);
        // The fixed right margin is widened by the target's full width.
        lineLayoutParams.rightMargin = Math.round(getResources().getDimension(R.dimen.guide_short_video_line_margin_right)) + width;

        //虚拟按钮上的圆形边框
        int circleOffset = getResources().getDimensionPixelSize(R.dimen.guide_short_video_circle_offset);
        // The border reuses the cut-out offsets and is moved back by circleOffset on each axis.
        ivCircleBorder.setX(dependentViewLayoutInfo.getX() + offsetX - circleOffset);
        ivCircleBorder.setY(dependentViewLayoutInfo.getY() + offsetY - circleOffset);
    }



    public void setGuideViewListener(GuideViewListener guideViewListener) {
        this.guideViewListener = guideViewListener;
    }
}
