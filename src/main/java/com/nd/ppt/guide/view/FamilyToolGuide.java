/*
 * Draws a guide overlay that points at another view: a circular cut-out around it, a line, a
 * circle border, tip text and a button. The constructors inflate the layout and bind the children.
 * Tapping the button only asks the optional GuideViewListener to remove the guide.
 * layoutDependentGuideView computes every position from the target's ViewLayoutInfo and its
 * measured size, so it must run after the target has been measured.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.ppt.guide.interfaces.GuideViewListener;

public class FamilyToolGuide extends RelativeLayout{



    private GuideViewListener guideViewListener;
    private View dependView;
    private MattingImageView ivMattingView;
    private TextView tvTip;
    private ImageView ivLine;
    private ImageView ivCircleBorder;
    private Button iKnownBtn;

    /**
     * All constructors chain to the three-argument one, which sets this before initView inflates
     * with it; the later assignments repeat the same value.
     */
    private Context mContext;

    public FamilyToolGuide(Context context) {
        this(context, null);
        mContext = context;
    }

    public FamilyToolGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public FamilyToolGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView(){
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById can find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_guide_family_tool, this, true);
        ivMattingView = (MattingImageView) findViewById(R.id.iv_matting_view);
        tvTip = (TextView) findViewById(R.id.tv_short_video_guide_text);
        tvTip.setText(R.string.family_tool_guide_text);
        ivLine = (ImageView) findViewById(R.id.iv_short_video_guide_line);
        ivCircleBorder = (ImageView) findViewById(R.id.tv_short_video_guide_circle);
        iKnownBtn = (Button) findViewById(R.id.bt_family_guide);
        // The view never removes itself; without a listener the button does nothing.
        iKnownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideViewListener != null) {
                    guideViewListener.onRemove();
                }
            }
        });
    }

    /**
     * setX and setY used below need API 11, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void layoutDependentGuideView(View dependView){
        //显示zoompHoleView
        this.dependView = dependView;
        ivMattingView.setCutType(MattingImageView.CutType.CIRCLE);

        ViewLayoutInfo dependentViewLayoutInfo = new ViewLayoutInfo(dependView);

        //获取dependentView的纵向位置和尺寸
        int left = dependentViewLayoutInfo.getY();
        // Measured sizes are zero if the target has not been measured yet, which collapses the
        // cut-out to the radius offset.
        int width = dependView.getMeasuredWidth();
        int height = dependView.getMeasuredHeight();

        int offsetRadius = Math.round(getResources().getDimension(R.dimen.guide_short_video_radius_offset));
        // The shorter side plus padding on both sides: a 100x80 target with offsetRadius 10 gives
        // diameter 100.
        int diameter = Math.min(width,height) + 2 * offsetRadius ;

        // In that example offsetX = (100 - 80) / 2 = 10; integer division drops any odd pixel.
        int offsetX = (diameter - height) / 2;

        int offsetY = Math.round(getResources().getDimension(R.dimen.guide_short_video_offsety));

        ivMattingView.setOffsetX(offsetX);
        ivMattingView.setOffsetY(offsetY);
        ivMattingView.setOffsetRadius(offsetRadius);

        ivMattingView.startMattingShape(dependentViewLayoutInfo);
        RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
        // The variable named left holds the target's Y, so the line sits at the target's vertical
        // centre plus a margin. A Y of 200 and a height of 80 give 240 plus the dimension.
        lineLayoutParams.topMargin = left + height / 2 + getResources().getDimensionPixelSize(R.dimen.guide_short_video_line_margin_top);
        // The right margin adds the target's width to a fixed dimension.
        lineLayoutParams.rightMargin = Math.round(getResources().getDimension(R.dimen.guide_short_video_line_margin_right)) + width;

        //虚拟按钮上的圆形边框
        int circleOffset = getResources().getDimensionPixelSize(R.dimen.guide_short_video_circle_offset);
        // The border uses the same offsets as the cut-out, shifted back by circleOffset on both
        // axes.
        ivCircleBorder.setX(dependentViewLayoutInfo.getX() + offsetX - circleOffset);
        ivCircleBorder.setY(dependentViewLayoutInfo.getY() + offsetY - circleOffset);
    }



    public void setGuideViewListener(GuideViewListener guideViewListener) {
        this.guideViewListener = guideViewListener;
    }


}
