/*
 * A full-screen dialog that blocks the Back key and hosts a circular reveal layout, a touch frame
 * and a Lottie animation. The Lottie progress is driven by a 500 ms ValueAnimator. onCreate builds
 * every view through createDialog, so setTip, startAnima, setTouchModFram and the other setters
 * touch null fields until the dialog has been created. Callers pair startAnima with endAnima at a
 * screen point, then move the animation with setLottieLayoutViewPosition. The touch frame stays
 * hidden until setTouchModFram sizes and shows it.
 */
package com.nd.pptshell.tools.shortcutlaser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.tools.laser.ShortcutAirMouseView;
import com.nd.pptshell.ui.dialog.CustomDialog;
import com.nd.pptshell.widget.CircularRevealLayout;

public class FullScreenDialog extends CustomDialog {
    private LottieAnimationView lottieAnimationView;
    private CircularRevealLayout circularRevealLayout;
    private RelativeLayout lottieLayoutView;
    private FrameLayout layout;
    private FrameLayout frameLayout;
    private Activity activity = null;
    private ShortcutAirMouseView.OnAirMouseViewListener airMouseViewListener;
    private ValueAnimator animator;
    /**
     * Pixel offset subtracted from a target point before the Lottie container is placed, set from
     * 82 dp in createDialog. If dip2px gives 164 px, a point at (500, 300) puts the container's
     * top-left at (336, 136).
     */
    private int deltaPos = 0;// 适配，锚点位置

    private TextView tvTips;
    private TextView tvTitle;
    /**
     * Optional hook run from onDetachedFromWindow; it stays null until
     * setOnDetachedFromWindowCallback is called.
     */
    private Callback0 mOnDetachedFromWindowCallback;

    public FullScreenDialog(Activity activity) {
        super(activity, R.style.FullScreenDialog);
        this.activity = activity;
        this.setHasNavigationBar(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity from the constructor is used instead of getContext() so that inflation and
        // the dip2px conversion use that activity.
        createDialog(this.activity);
    }

    public FrameLayout getLayout() {
        return layout;
    }

    private void createDialog(Activity context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_full_screen, null);
        layout = view.findViewById(R.id.ll_layout);
        circularRevealLayout = view.findViewById(R.id.cl_anima);
        tvTips = view.findViewById(R.id.tv_tips);
        frameLayout = view.findViewById(R.id.fl_touch_mode_frame);
        lottieLayoutView = view.findViewById(R.id.animation_layout);
        lottieAnimationView = view.findViewById(R.id.lottie_anime);

        // Maps animated values 0 to 1 onto the Lottie progress, so the Lottie file is scrubbed by
        // this animator and is not played by its own clock.
        animator = ValueAnimator.ofFloat(0.f, 1.f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieAnimationView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        // The animation plays once as soon as the dialog is created; playAnimation replays it
        // later.
        animator.start();
        deltaPos = DensityUtil.dip2px(context, 82);

        tvTitle = view.findViewById(R.id.tv_title);

        //禁止Back键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_BACK by returning true stops the dialog from being cancelled
                // with Back; all other keys keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        setContentView(view);

        Window window = this.getWindow();
        if (window != null) {
            // Immersive sticky hides the status and navigation bars and lets them return only
            // briefly after a swipe; the layout flags keep the content laid out as if the bars
            // were absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 沉浸式全屏，隐藏状态栏和导航栏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            // 设置窗口全屏标志
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            // From API 28 the window may draw into the short-edge display cutout, so the
            // full-screen content is not letterboxed around a notch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
            // 充满全屏
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setTip(String tip) {
        tvTips.setText(tip);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows the Lottie container and reveals the circular layout from (x, y).
     */
    public void startAnima(int x, int y) {
        lottieLayoutView.setVisibility(View.VISIBLE);
        circularRevealLayout.revealLayout(x, y);
    }

    /**
     * Hides the Lottie container and collapses the circular layout toward (x, y).
     */
    public void endAnima(int x, int y) {
        lottieLayoutView.setVisibility(View.GONE);
        circularRevealLayout.hideLayout(x, y);
        frameLayout.setVisibility(View.GONE);//防止动画触发热区
    }

    public void setTouchModFram(int frameH, int frameTop) {
        // The cast requires the touch frame's parent to be a FrameLayout, because its layout
        // params are edited in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // The height and top margin in pixels place the frame as a horizontal band, for example
        // 400 px tall starting 200 px from the top.
        lp.height = frameH;
        lp.topMargin = frameTop;
        frameLayout.setLayoutParams(lp);
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void setLottieLayoutViewPosition(float x, float y) {
        lottieLayoutView.setX(x - deltaPos);
        lottieLayoutView.setY(y - deltaPos);
    }

    /**
     * Same placement as setLottieLayoutViewPosition, but it also makes the container visible and
     * restarts the progress animator from 0.
     */
    public void setLottieLayoutViewStartPosition(float x, float y) {
        lottieLayoutView.setVisibility(View.VISIBLE);
        lottieLayoutView.setX(x - deltaPos);
        lottieLayoutView.setY(y - deltaPos);
        playAnimation();
    }

    /**
     * ValueAnimator.start restarts from the first value, so each call replays the full 500 ms
     * sweep.
     */
    public void playAnimation() {
        animator.start();
    }

    /**
     * Hides the container and pauses the Lottie view's own playback.
     */
    public void pauseAnimation() {
        lottieLayoutView.setVisibility(View.GONE);
        lottieAnimationView.pauseAnimation();
    }

    public void setOnDetachedFromWindowCallback(Callback0 onDetachedFromWindowCallback) {
        this.mOnDetachedFromWindowCallback = onDetachedFromWindowCallback;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback runs only after the superclass has finished detaching, and only if one was
        // registered.
        if (mOnDetachedFromWindowCallback != null) {
            mOnDetachedFromWindowCallback.call();
        }
    }
}
