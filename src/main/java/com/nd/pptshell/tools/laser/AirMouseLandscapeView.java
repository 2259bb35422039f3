/*
 * Landscape touch surface for an air-mouse laser pointer. Pressing vibrates, tells the listener,
 * shows a Lottie animation near the finger and swaps the hint text. Moving makes the animation
 * follow the finger. Lifting or cancelling hides the animation, restores the hints and sends the
 * laser-pointer end order to the server. Every constructor runs initView, which inflates the
 * layout and caches the views that onTouchEvent uses.
 */
package com.nd.pptshell.tools.laser;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.DeviceUtil;

public class AirMouseLandscapeView extends FrameLayout {
    private Context context;
    private TextView tvTips;
    private ImageView imgTips;

    /**
     * Bound to the main looper and used for the delayed hiding of the hint text.
     */
    public Handler handler;
    private LottieAnimationView lottieAnimationView;
    /**
     * 82 dp in pixels, subtracted from both touch coordinates to place the animation's top-left
     * corner. At density 2 it is 164 px, so a touch at (500, 300) places the view at (336, 136).
     */
    private int deltaPos = 0;
    private AirMouseView.OnAirMouseViewListener airMouseViewListener;

    public AirMouseLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AirMouseLandscapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public AirMouseLandscapeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public void setAirMouseViewListener(AirMouseView.OnAirMouseViewListener airMouseViewListener) {
        this.airMouseViewListener = airMouseViewListener;
    }

    public void initView() {
        View.inflate(context, R.layout.view_air_mouse_land, this);
        handler = new Handler(context.getMainLooper());
        tvTips = (TextView) findViewById(R.id.tv_tips);
        imgTips = (ImageView) findViewById(R.id.img_laser);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_land_view);
        deltaPos = DensityUtil.dip2px(context, 82.0F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared directly, so secondary-pointer actions, which carry a pointer
        // index, match no branch and are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DeviceUtil.playVibrate(context, 300L);
            invalidate(event.getX(), event.getY());
            if (airMouseViewListener != null) {
                airMouseViewListener.onTouchView(true);
            }
            lottieAnimationView.setVisibility(VISIBLE);
            lottieAnimationView.setX(event.getX() - deltaPos);
            lottieAnimationView.setY(event.getY() - deltaPos);
            lottieAnimationView.playAnimation();
            tvTips.setText(R.string.airmouse_control_tips);

            // After 2000 ms, the tip is hidden only if it still shows the control text. If the
            // finger was lifted in between, the text was reset to airmouse_tips and stays visible.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tvTips != null && tvTips.getText().equals(context.getString(R.string.airmouse_control_tips))) {
                        tvTips.setVisibility(GONE);
                    }
                }
            }, 2000L);
            imgTips.setVisibility(GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (airMouseViewListener != null) {
                airMouseViewListener.onTouchView(false);
            }
            lottieAnimationView.setVisibility(GONE);
            lottieAnimationView.pauseAnimation();
            tvTips.setText(R.string.airmouse_tips);
            tvTips.setVisibility(VISIBLE);
            imgTips.setVisibility(VISIBLE);
            // On release or cancel, the server is told the laser pointer has ended.
            TalkWithServer.getInstance().getSendControlLaserPointerOrder().sendEndOrderV2();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lottieAnimationView.setX(event.getX() - deltaPos);
            lottieAnimationView.setY(event.getY() - deltaPos);
        }
        // Returning true for every event keeps the gesture here, so MOVE, UP and CANCEL keep
        // arriving.
        return true;
    }

    private void invalidate(float x, float y) {

    }
}
