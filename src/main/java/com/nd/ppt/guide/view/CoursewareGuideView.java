/*
 * A guide layout that inflates a matting image, a tip text and a dismiss button. Through
 * layoutDependentGuideView it cuts a rectangular hole over a given view and places the tip below
 * that view. The dismiss button only calls the listener's onRemove, so taking the view off screen
 * is left to whoever set the listener.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.ppt.guide.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;

public class CoursewareGuideView extends RelativeLayout {

    private Context mContext;
    private MattingImageView ivMattingView;
    private TextView tvTip;
    private Button btGuideDismiss;
    private View dependView;
    private GuideViewListener guideViewListener;

    /**
     * Both shorter constructors chain to the three-argument one, which sets mContext and inflates
     * the layout before they return.
     */
    public CoursewareGuideView(Context context) {
        this(context, null);
        mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CoursewareGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public CoursewareGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_guide_courseware, this, true);
        ivMattingView = (MattingImageView) findViewById(R.id.iv_matting_view);
        tvTip = (TextView) findViewById(R.id.tv_courseware_guide_text);
        btGuideDismiss = (Button) findViewById(R.id.bt_courseware_guide);
        btGuideDismiss.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (null != guideViewListener) {
                    guideViewListener.onRemove();
                }
            }
        });
    }

    /**
     * 布局依赖View
     * @param dependView
     */
    public void layoutDependentGuideView(View dependView) {
        this.dependView = dependView;
        ivMattingView.setCutType(MattingImageView.CutType.RECT);
        ivMattingView.startMattingShape(new ViewLayoutInfo(dependView));

        // getBottom() is measured in dependView's own parent and is 0 before that view is laid
        // out. For example, a bottom of 200px on a 2x-density screen gives the tip a top margin of
        // 200 + 60 = 260px, with 60px side margins.
        int referenceY = dependView.getBottom();

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) tvTip.getLayoutParams();
        layoutParams.setMargins(ScreenUtils.dip2px(getContext(), 30), referenceY + ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 30), 0);
    }

    public void setGuideViewListener(GuideViewListener guideViewListener) {
        this.guideViewListener = guideViewListener;
    }

}
