/*
 * Builds a black spotlight toolbar with a light on/off button and a circle/rectangle shape button,
 * laid out as a right-hand column in landscape and as a bottom bar otherwise. The two flags,
 * isLightClosed and isCircularShape, survive every rebuild: layoutScreenAdaptation re-inflates the
 * layout at construction and on each configuration change, then pushes both flags back into the
 * icons through setLight and setShape. A tap flips a flag, swaps the button icon and reports to
 * the matching listener, and setSpotlightBarVisible slides the bar in or out.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.util.ScreenUtils;

public class SpotlightSettingView extends RelativeLayout {

    private ImageView ivLightSwitch;
    private ImageView ivShapeChange;

    /**
     * True while the light is off; the light button then shows the open-light image, and while the
     * light is on it shows the close-light image.
     */
    private boolean isLightClosed;
    /**
     * True for the circle shape; the shape button shows the other shape's image, e.g. the square
     * image while the shape is circular.
     */
    private boolean isCircularShape;
    public static final int CIRCLE=1;//圆形
    public static final int RECT=2;//矩形
    private Context mContext;

    public SpotlightSettingView(Context context) {
        this(context,null);
        mContext=context;
    }

    public SpotlightSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
        mContext=context;
    }

    /**
     * Only this constructor builds the children, and the other two delegate to it, so the buttons
     * exist before any setter can run.
     */
    public SpotlightSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        mContext=context;
        layoutScreenAdaptation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutScreenAdaptation();
    }

    /**
     * Tears down and re-inflates the layout for the current orientation; the button fields are
     * replaced each time, so the listeners are bound again and the stored flags are reapplied to
     * the new icons.
     */
    public void layoutScreenAdaptation(){
        removeAllViews();
        // In the constructor the view is not attached yet, so the params may be null and new
        // MATCH_PARENT ones are made; later the existing params are edited in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        int or = getResources().getConfiguration().orientation;
        if (or == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_image_collect_spotlight_setting_land, this, true);
            setGravity(Gravity.CENTER_HORIZONTAL);
            layoutParams.width = (int) getResources().getDimension(R.dimen.image_contrast_show_tools_width);;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            // A subject of 0 removes a rule, so a bottom anchor left by an earlier portrait pass
            // does not carry over into landscape.
            layoutParams.addRule(ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.view_image_collect_spotlight_setting, this, true);
            setGravity(Gravity.CENTER_VERTICAL);
            layoutParams.height = (int) getResources().getDimension(R.dimen.image_contrast_show_tools_width);;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
        }
        ivLightSwitch = (ImageView) findViewById(R.id.iv_spotlight_light_switch);
        ivShapeChange = (ImageView) findViewById(R.id.iv_spotlight_change_shape);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.BLACK);
        ivLightSwitch.setOnClickListener(switchLightClickListener);
        ivShapeChange.setOnClickListener(changeShapeClickListener);
        // Runs after the listeners are bound so the fresh icons match the state from before the
        // rebuild, e.g. a closed light still shows the open-light image after rotation.
        setLight(!isLightClosed);
        setShape(isCircularShape ? CIRCLE : RECT);
    }

    private OnClickListener switchLightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon is chosen from the flag before it flips: a closed light (true) gets the
            // close-light image because it is about to turn on.
            ivLightSwitch.setImageResource(isLightClosed ? R.drawable.ic_image_collect_spotlight_close_light_selector :
                    R.drawable.ic_image_collect_spotlight_open_light_selector);
            // The listener gets the flag as it stood before this tap, so true here means the light
            // was closed and is now being turned on.
            if (conditionListener != null) {
                conditionListener.lightCondition(isLightClosed);
            }
            isLightClosed = !isLightClosed;
        }
    };

    private OnClickListener changeShapeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ivShapeChange.setImageResource(isCircularShape ? R.drawable.ic_image_collect_spotlight_circular_shape_selector :
                    R.drawable.ic_image_collect_spotlight_square_shape_selector);
            // Unlike the light button, the flag flips before the listener call, so lightShape
            // receives the new shape: true means the shape is now a circle.
            isCircularShape = !isCircularShape;
            if (shapeListener != null) {
                shapeListener.lightShape(isCircularShape);
            }

        }
    };

    /**
     * Changes state and icon without notifying any listener, so callers can bring the view in line
     * with state held elsewhere.
     */
    public void setLight(boolean isOn) {
        isLightClosed = !isOn;
        ivLightSwitch.setImageResource(isOn ? R.drawable.ic_image_collect_spotlight_close_light_selector :
                R.drawable.ic_image_collect_spotlight_open_light_selector);
    }

    public void setShape(int type) {
        // Any type other than CIRCLE, not just RECT, gives the rectangle state.
        isCircularShape = type == CIRCLE;
        ivShapeChange.setImageResource(isCircularShape ? R.drawable.ic_image_collect_spotlight_square_shape_selector :
                R.drawable.ic_image_collect_spotlight_circular_shape_selector);
    }

    /**
     * Returns to light on and rectangle shape, with the same icons that setLight(true) and
     * setShape(RECT) would choose, and calls no listener.
     */
    public void resetView() {
        isLightClosed = false;
        ivLightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_collect_spotlight_close_light_selector));
        isCircularShape = false;
        ivShapeChange.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_collect_spotlight_circular_shape_selector));
    }

    public void setSpotlightBarVisible(boolean isShow) {
        // Visibility changes before the animation starts; INVISIBLE rather than GONE keeps the
        // bar's space in the layout while it slides out.
        setVisibility(isShow ? VISIBLE : INVISIBLE);
        Animation animation;
        // The boolean from ScreenUtils picks a slide along the bottom edge; otherwise the bar
        // slides along the right edge.
        if (ScreenUtils.getScreenOrientation(getContext())) {
            animation = AnimationUtils.loadAnimation(getContext(), isShow?R.anim.slide_in_bottom:R.anim.slide_out_bottom);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), isShow?R.anim.slide_in_right_300s:R.anim.slide_out_right_300s);
        }
        startAnimation(animation);
    }

    /**
     * Both listeners are optional; while they are null, taps only update this view.
     */
    private LightConditionListener conditionListener;
    private LightShapeListener shapeListener;

    public void setLightConditionListener(LightConditionListener listener) {
        this.conditionListener = listener;
    }

    public void setLightShapeListener(LightShapeListener listener) {
        this.shapeListener = listener;
    }


    public interface LightConditionListener {
        void lightCondition(boolean isClose);
    }

    public interface LightShapeListener {
        void lightShape(boolean isShow);
    }
}
