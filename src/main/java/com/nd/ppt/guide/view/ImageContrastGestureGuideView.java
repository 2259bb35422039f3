/*
 * Shows a gesture guide whose layout matches the screen orientation, with one button that asks the
 * optional GuideViewListener to remove the guide. The layout is inflated once in the constructor
 * and rebuilt on every configuration change.
 */
package com.nd.ppt.guide.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.ppt.guide.R;
import com.nd.ppt.guide.interfaces.GuideViewListener;

/**
 * @Description：手势指导页
 */

public class ImageContrastGestureGuideView extends RelativeLayout {


    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private GuideViewListener guideViewListener;
    private Button btKnown;

    public ImageContrastGestureGuideView(Context context) {
        this(context,null);
        mContext = context;
    }

    public ImageContrastGestureGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ImageContrastGestureGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Starts with the layout matching the current orientation.
        initView(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * removeAllViews makes a rebuild replace the old layout instead of stacking a second one. The
     * button is found and wired again each time, while the listener field carries over.
     */
    private void initView(boolean isPortral){
        removeAllViews();
        // True picks the portrait layout; any other value picks the landscape one.
        LayoutInflater.from(mContext).inflate(isPortral?R.layout.layout_guide_image_contrast_move_or_zoom : R.layout.layout_guide_image_contrast_move_or_zoom_land, this, true);
        btKnown = (Button) findViewById(R.id.bt_guide_known);
        btKnown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideViewListener != null) {
                    guideViewListener.onRemove();
                }
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientaion = newConfig.orientation;
        // Any orientation other than portrait, including undefined, gets the landscape layout.
        initView(orientaion == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setGuideViewListener(GuideViewListener guideViewListener) {
        this.guideViewListener = guideViewListener;
    }
}
