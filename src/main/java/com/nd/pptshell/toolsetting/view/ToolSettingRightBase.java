/*
 * Builds a panel with an upper and a lower region from a shared layout, lets each subclass supply
 * the content and the lower region's height through abstract hooks, and paints a background shaped
 * to the panel's current size. Construction inflates the layout, finds both containers, calls
 * afterInit, and then fills the containers. The background is rebuilt on global layout passes once
 * the view is shown and has been measured. Subclasses use the protected context field, and the
 * viewListener field that is set later through setViewListener.
 */
package com.nd.pptshell.toolsetting.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.sdp.android.toolsetting.R;

public abstract class ToolSettingRightBase extends LinearLayout {

    /**
     * SECTION_STYLE adds a second circle cut at the height given by getSectionY. MAIN_STYLE keeps
     * only the cut at the top container's lower edge.
     */
    public static enum BACKGROUND_STYLE {
        MAIN_STYLE, SECTION_STYLE
    }

    protected Context context;

    private LinearLayout topContainer;
    private RelativeLayout bottomContainer;
    protected ToolSettingViewListener viewListener;

    public ToolSettingRightBase(Context context) {
        super(context);
        init(context);
    }

    public ToolSettingRightBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pptshell_toolsetting_right_base, this);

        topContainer = (LinearLayout) findViewById(R.id.top_layout);
        bottomContainer = (RelativeLayout) findViewById(R.id.bottom_layout);

        // afterInit runs after both containers are found and before initView, so subclasses can
        // prepare what getTopView, getBottomView and getBottomHeight need.
        afterInit();
        initView();
        // The listener stays registered, so the background is rebuilt after each layout pass and
        // follows size changes of the view and of the top container.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setShapeBg();
            }
        });
    }

    private void initView() {
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        // The height is written into the container's existing layout params before any child is
        // added.
        setBottomContainerHeight();
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View top = getTopView(topParams);
        if (top != null) {
            topContainer.addView(top, topParams);
        }

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        View bottom = getBottomView(bottomParams);
        if (bottom != null) {
            // A null bottom view leaves the container empty; a bottom view that is returned is
            // centred, on top of any rules the subclass set on the same params.
            bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            bottomContainer.addView(bottom, bottomParams);
        }
    }

    private void setBottomContainerHeight() {
        ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
        int height = getBottomHeight();
        // Zero or a negative result means the default of 50dp, converted by DensityUtil.dip2px; a
        // positive result is used as given.
        params.height = height <= 0 ? DensityUtil.dip2px(context, 50) : height;
    }

    @TargetApi(16)
    private void setShapeBg() {
        // Hidden or unmeasured views are skipped, since a zero width or height gives nothing to
        // shape; a later layout pass tries again.
        if (isShown()) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                Drawable bg = getResources().getDrawable(R.drawable.pptshell_toolsetting_common_bg);
                int radius = DensityUtil.dip2px(context, 6);
                int topRadius = DensityUtil.dip2px(context, 4);
                // Half the width, for example 150 for a 300px-wide panel, is passed with the full
                // height to makeRoundCorner.
                int centerDX = width / 2;
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
                Drawable drawable = MakeShapeUtils.makeRoundCorner(context, bg, radius, centerDX, height);
                // The first cut is placed at x 0, at the top container's height; that height is
                // only known after layout, which is why this runs from the layout listener.
                float topDY = topContainer.getHeight();
                drawable = MakeShapeUtils.pullOffCircle(context, drawable, topRadius, 0, topDY - 0);

                if (getBackgroundStyle() == BACKGROUND_STYLE.SECTION_STYLE) {
                    float sectionDy = getSectionY();
                    // A section offset of zero or less adds no second cut.
                    if (sectionDy > 0) {
                        drawable = MakeShapeUtils.pullOffCircle(context, drawable, topRadius, 0, sectionDy);
                    }
                }
                drawable = MakeShapeUtils.mergeDrawable(context, drawable, bg, radius * 2, width, height);
                // setBackground(Drawable) needs API 16, hence the TargetApi annotation on this
                // method.
                setBackground(drawable);
            }
        }
    }

    protected abstract BACKGROUND_STYLE getBackgroundStyle();

    protected abstract void afterInit();

    protected abstract float getSectionY();

    protected abstract View getTopView(LinearLayout.LayoutParams params);

    protected abstract View getBottomView(RelativeLayout.LayoutParams params);

    protected abstract int getBottomHeight();

    /**
     * The divider image and the lower container are always toggled together; GONE rather than
     * INVISIBLE also removes the space they take up.
     */
    public void setBottomContainerShow(boolean bottomContainerShow) {
        if (bottomContainerShow) {
            findViewById(R.id.img_line).setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.img_line).setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        }
    }

    public void setViewListener(ToolSettingViewListener viewListener) {
        this.viewListener = viewListener;
    }

}
