package com.nd.ppt.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.bean.ViewLayoutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-visit guide of the main page: dims the window, cuts out the views it points at and
 * shows the main-page tip, plus the tools-box tip unless that is hidden. It stays invisible until
 * setGuideShow(true).
 */
public class MainPageGuideView extends FrameLayout {
    private final MattingImageView mMattingView;
    private final TextView mTipView;
    private final TextView mToolsBoxTipView;
    private boolean mGuideShow;

    public MainPageGuideView(Context context) {
        super(context);
        mMattingView = new MattingImageView(context);
        mMattingView.setImageDrawable(new ColorDrawable(0xB3000000));
        addView(mMattingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipView = newTip(context, R.string.guide_main_page_tip, Gravity.CENTER);
        mToolsBoxTipView = newTip(context, R.string.guide_tools_box_tip, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setVisibility(View.INVISIBLE);
    }

    private TextView newTip(Context context, int text, int gravity) {
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.guide_short_video_offsety) * 8;
        addView(tip, lp);
        return tip;
    }

    /**
     * Cuts out each given view that is not null.
     */
    public void setGuideViewLocations(View... dependViews) {
        List<ViewLayoutInfo> infos = new ArrayList<>();
        for (View view : dependViews) {
            if (view != null) {
                infos.add(new ViewLayoutInfo(view));
            }
        }
        mMattingView.startMattingShape(infos.toArray(new ViewLayoutInfo[0]));
    }

    /**
     * @param hide true hides the tools-box tip (nothing is playing to open the tools box on)
     */
    public void setToolsBoxGuideVisibility(boolean hide) {
        mToolsBoxTipView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setGuideShow(boolean show) {
        mGuideShow = show;
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isGuideShow() {
        return mGuideShow;
    }
}
