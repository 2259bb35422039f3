/*
 * Shows a fading text overlay on an activity's decor view, as a toast that can be rotated. The
 * static show methods lazily create one shared instance and point it at the activity. showToast
 * then removes any current overlay, inflates a new one and reapplies the stored angle. A handler
 * hides the overlay after the duration plus the fade time. The activity and view are held through
 * weak references, and recycleToast drops both, cancels pending hides and discards the shared
 * instance.
 */
package com.nd.sdp.ppt.android.screenlive.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.sdp.ppt.android.screenlive.R;

import java.lang.ref.WeakReference;

/**
 * @filename CustomToast
 * @description toast工具类
 */
public class CustomToast {
    private static final String TAG = CustomToast.class.getSimpleName();

    /**
     * Times in milliseconds that the message stays up; the hide delay adds ANIM_TIME on top.
     */
    private static final int SHORT_DELAY = 2000; // 2 seconds
    private static final int LONG_DELAY = 3500; // 3.5 seconds
    private static final int ANIM_TIME = 500;

    private WeakReference<Activity> wrActivity;
    private WeakReference<View> v;
    /**
     * Kept so that a later showToast turns its new view to the same angle as the last rotateToast
     * call.
     */
    private int angle;

    private static CustomToast toast;

    /**
     * Bound to the looper of the thread that constructs the instance, so the delayed hide runs on
     * that thread.
     */
    private Handler hideToasthandler = new Handler();

    private void show(String msg, int duration) {
        Log.d(TAG, "show() msg: " + msg + " duration: " + duration);
        FrameLayout toastView = (FrameLayout) View.inflate(wrActivity.get(), R.layout.layout_srl_toast, null);
        TextView tvToastMsg = (TextView) toastView.findViewById(R.id.tv_toast_msg);
        v = new WeakReference<View>(toastView);
        tvToastMsg.setText(msg);

        // 附加到根节点
        ((ViewGroup) wrActivity.get().getWindow().getDecorView()).addView(v.get());
        // 动画
        startDisplayAnim(v.get());

        // For example, a short toast is hidden after 2000 + 500 = 2500 ms, which covers the
        // fade-in.
        hideToasthandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, duration + ANIM_TIME);
    }

    private void hide() {
        if (isViewEmpty() || isActivityEmpty()) {
            return;
        }
        // 动画
        startHideAnim(v.get());
        // 移除view
        ((ViewGroup) wrActivity.get().getWindow().getDecorView()).removeView(v.get());
        // Clearing the reference makes isViewEmpty true, so a second hide call returns early.
        v.clear();
        v = null;
        // Drops the pending delayed hide when hide runs early, as it does at the start of every
        // showToast.
        hideToasthandler.removeCallbacksAndMessages(null);
    }

    private boolean isViewEmpty() {
        if (v == null || v.get() == null) {
            return true;
        }

        return false;
    }

    private boolean isActivityEmpty() {
        if (wrActivity == null || wrActivity.get() == null) {
            return true;
        }

        return false;
    }

    private void startDisplayAnim(View v) {
        if (v == null) {
            return;
        }
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(ANIM_TIME);
        v.startAnimation(anim);
        v.setVisibility(View.VISIBLE);
    }

    private void startHideAnim(View v) {
        if (v == null) {
            return;
        }
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(ANIM_TIME);
        v.startAnimation(anim);

        v.setVisibility(View.GONE);
    }

    public void setActivity(Activity activity) {
        if (wrActivity != null) {
            wrActivity.clear();
        }

        wrActivity = new WeakReference<Activity>(activity);
    }

    public static void showShortToast(Activity activity, String msg) {
        if (toast == null) {
            toast = new CustomToast();
        }
        toast.setActivity(activity);
        toast.showToast(msg, SHORT_DELAY);
    }

    public static void showLongToast(Activity activity, String msg) {
        if (toast == null) {
            toast = new CustomToast();
        }

        toast.setActivity(activity);
        toast.showToast(msg, LONG_DELAY);
    }

    public void showToast(String msg, int duration) {
        if (isActivityEmpty()) {
            // Fails before any view work when setActivity was never called or the activity has
            // been collected.
            throw new RuntimeException("Activity cannot be empty!");
        }

        hide();
        show(msg, duration);

        // Reapplies the stored angle so the new view matches the previous rotation.
        rotateToast(angle);
    }

    public static void rotateToast(int angle) {
        if (toast == null) {
            return;
        }
        toast.angle = angle;
        // The angle is stored even when no view is showing, so the next show picks it up.
        if (toast.isViewEmpty()) {
            return;
        }
        View toastView = toast.v.get();
        toastView.setRotation(angle);
    }

    public static void recycleToast() {
        if (toast == null) {
            return;
        }

        toast.angle = 0;
        toast.hideToasthandler.removeCallbacksAndMessages(null);
        if (toast.v != null) {
            toast.v.clear();
            toast.v = null;
        }

        if (toast.wrActivity != null) {
            toast.wrActivity.clear();
            toast.wrActivity = null;
        }

        // The next static show call builds a fresh instance with angle 0 and no activity.
        toast = null;
    }
}
