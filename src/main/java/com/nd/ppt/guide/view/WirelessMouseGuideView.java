/*
 * Builds a dimming overlay that cuts a circle around a target view and places a tip just under it,
 * right-aligned with the target. The owner passes in the parent this view is added to with
 * setDependView, so a tap on the overlay can remove it from there. reLayoutDependentGuideView then
 * positions the cut-out and the tip, once the target has a window position.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.bean.ViewLayoutInfo;

/**
 * The wireless-mouse guide: dims the screen, cuts out the play button and tells what it does. It
 * is taken away by ViewGuide.dismissWirelessMouseGuide, or by tapping it.
 */
public class WirelessMouseGuideView extends FrameLayout {
    private final MattingImageView mMattingView;
    private final TextView mTipView;
    /**
     * The parent to remove this overlay from on a tap; while it is null, a tap does nothing.
     */
    private ViewGroup mDependView;

    public WirelessMouseGuideView(Context context) {
        super(context);
        mMattingView = new MattingImageView(context);
        mMattingView.setImageDrawable(new ColorDrawable(0xB3000000));
        // The cut-out around the target is circular.
        mMattingView.setCutType(MattingImageView.CutType.CIRCLE);
        addView(mMattingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipView = new TextView(context);
        mTipView.setText(R.string.guide_wireless_mouse_tip);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setTextSize(16);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDependView != null) {
                    mDependView.removeView(WirelessMouseGuideView.this);
                }
            }
        });
    }

    public void setDependView(ViewGroup dependView) {
        mDependView = dependView;
    }

    /**
     * Cuts out target and puts the tip just below it.
     */
    public void reLayoutDependentGuideView(View target) {
        if (target == null) {
            return;
        }
        ViewLayoutInfo info = new ViewLayoutInfo(target);
        mMattingView.startMattingShape(info);
        LayoutParams lp = (LayoutParams) mTipView.getLayoutParams();
        // The tip's top edge sits on the target's bottom edge.
        lp.topMargin = info.getY() + info.getHeight();
        // The right margin is the gap from the target's right edge to the screen's right edge, so
        // with RIGHT gravity the tip ends where the target ends. Example: a 1080 px screen with
        // the target at x 900 and width 100 gives 80. The margin is clamped to 0 for a target that
        // reaches past the screen.
        lp.rightMargin = Math.max(0, getResources().getDisplayMetrics().widthPixels - info.getX() - info.getWidth());
        mTipView.setLayoutParams(lp);
    }
}
