/*
 * Builds a floating control whose time button toggles a menu of home, pause/resume and stop
 * actions, and whose breathing light blinks while recording runs. The blinking is driven by a
 * Timer whose ticks flip the light's visibility, and setPauseOrResumeButtonState starts or stops
 * it together with the button's icon and text. An optional ITouchEventDispatcher sees every touch
 * first and can keep it from the child views. mIsMenuOpen is the single flag that openMenu and
 * closeMenu keep in step with the menu's visibility.
 */
package com.nd.pptshell.recordlesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.utils.Timer;

/**
 * 悬浮窗View
 *
 */
public class RecordFloatWindowView extends RelativeLayout {
    private RelativeLayout rlFloatContainer;
    private RelativeLayout rlMenu;

    private RelativeLayout rlTimeButton;

    private Space spTimeButton;

    private LinearLayout llHomeButton;
    private LinearLayout llPauseOrResumeButton;
    private LinearLayout llStopButton;
    private ImageView ivPauseOrResume;
    private TextView tvPauseOrResume;
    private TextView tvDuration;
    private ImageView ivBreathingLight;

    private Timer mTimer;

    /**
     * Null means touches go straight to the children.
     */
    private ITouchEventDispatcher mTouchEventDispatcher;

    /**
     * Changed only by openMenu and closeMenu, which use it to ignore repeated calls.
     */
    private boolean mIsMenuOpen;

    public RecordFloatWindowView(Context context) {
        super(context);
        init();
    }

    public RecordFloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordFloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecordFloatWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lesson_view_float_window, this, true);

        rlFloatContainer = (RelativeLayout) findViewById(R.id.rl_float_container);
        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);

        spTimeButton = (Space) findViewById(R.id.sp_time_button);

        llHomeButton = (LinearLayout) findViewById(R.id.ll_home_button);
        llPauseOrResumeButton = (LinearLayout) findViewById(R.id.ll_pause_or_resume_button);
        ivPauseOrResume = (ImageView) findViewById(R.id.iv_pause_or_resume);
        tvPauseOrResume = (TextView) findViewById(R.id.tv_pause_or_resume);
        llStopButton = (LinearLayout) findViewById(R.id.ll_stop_button);
        rlTimeButton = (RelativeLayout) findViewById(R.id.rl_time_button);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        ivBreathingLight = (ImageView) findViewById(R.id.iv_breathing_light);

        rlTimeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsMenuOpen) {
                    openMenu();
                } else {
                    closeMenu();
                }
            }
        });

        mTimer = new Timer(500L) {
            @Override
            public void onTick(long totalMillis) {
                // Each tick flips the light between VISIBLE and GONE, so it blinks at the interval
                // given to the Timer. The elapsed time passed in is not used.
                ivBreathingLight.setVisibility(ivBreathingLight.getVisibility() != VISIBLE ? VISIBLE : GONE);
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchEventDispatcher == null) {
            return super.dispatchTouchEvent(ev);
        }

        boolean isConsumed = mTouchEventDispatcher.dispatchTouchEvent(ev);

        // A consumed event stops here and the children never see it. The exception is
        // ACTION_CANCEL, which is always passed on so the children can drop pressed or pending
        // state.
        if (!isConsumed || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            return super.dispatchTouchEvent(ev);
        } else {
            return true;
        }
    }

    public void setTouchEventDispatcher(ITouchEventDispatcher dispatcher) {
        mTouchEventDispatcher = dispatcher;
    }

    /**
     * 开启呼吸灯效果
     */
    public void openBreathingLight() {
        // The light is shown first so that it starts lit before the first tick flips it.
        ivBreathingLight.setVisibility(VISIBLE);
        mTimer.start(0L);
    }

    /**
     * 关闭呼吸灯效果
     */
    public void closeBreathingLight() {
        mTimer.cancel();
        // Leaves the light steadily visible, whichever phase the last tick left it in.
        ivBreathingLight.setVisibility(VISIBLE);
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        if (!mIsMenuOpen) {
            mIsMenuOpen = true;
            rlMenu.setVisibility(VISIBLE);
            // The plain button background is removed while the menu is open and restored in
            // closeMenu.
            rlTimeButton.setBackgroundDrawable(null);
        }
    }

    public void closeMenu() {
        if (mIsMenuOpen) {
            mIsMenuOpen = false;
            rlMenu.setVisibility(GONE);
            rlTimeButton.setBackgroundResource(R.drawable.lesson_float_button_bg_normal);
        }
    }

    /**
     * 设置 返回桌面 按钮监听事件
     * @param listener
     */
    public void setOnHomeClickListener(OnClickListener listener) {
        llHomeButton.setOnClickListener(listener);
    }

    /**
     *  设置 暂停/继续 按钮监听事件
     * @param listener
     */
    public void setOnPauseOrResumeClickListener(OnClickListener listener) {
        llPauseOrResumeButton.setOnClickListener(listener);
    }

    /**
     * 设置 停止 按钮监听事件
     * @param listener
     */
    public void setOnStopClickListener(OnClickListener listener) {
        llStopButton.setOnClickListener(listener);
    }

    /**
     * 设置 暂停/继续 按钮状态
     * @param isPause
     */
    public void setPauseOrResumeButtonState(boolean isPause) {
        // While running, the button shows the pause icon and the light blinks. While paused, it
        // shows the resume icon and the light stays steady.
        if (!isPause) {
            ivPauseOrResume.setImageResource(R.drawable.lesson_bt_float_window_pause);
            tvPauseOrResume.setText(getContext().getString(R.string.lesson_pause));
            openBreathingLight();
        } else {
            ivPauseOrResume.setImageResource(R.drawable.lesson_bt_float_window_resume);
            tvPauseOrResume.setText(getContext().getString(R.string.lesson_resume));
            closeBreathingLight();
        }
    }

    /**
     * 设置课程时长显示文本
     * @param text
     */
    public void setDurationText(String text) {
        tvDuration.setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer on detach stops ticks from toggling a view that is no longer on
        // screen.
        closeBreathingLight();
    }

    /**
     * 触摸事件分发器
     *
     */
    public interface ITouchEventDispatcher {
        /**
         * Return true to consume the event and keep it from the view's children; ACTION_CANCEL
         * reaches them regardless.
         */
        boolean dispatchTouchEvent(MotionEvent ev);
    }
}
