/*
 * Wraps a Dialog whose content is an inflated progress layout with a circular progress bar, an
 * icon and a message. The constructor inflates the views first, then hands the content view to a
 * DialogBuilder and builds the dialog. Callers drive the progress bar and texts through the
 * getters. DefaultProgressChangeListener can be set on the progress bar to swap the icon and text.
 * When progress reaches the maximum, it animates to a completed state and dismisses the dialog.
 */
package com.nd.pptshell.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.common.view.CircleProgressBar;

public class ProgressDialog {

    protected Activity mActivity;
    protected Dialog mDialog;
    private DialogBuilder mDialogBuilder;

    protected View mContentView;
    protected CircleProgressBar mVProgress;
    protected ImageView mIvIcon;
    protected TextView mTvMsg;

    public ProgressDialog(Activity activity) {
        this(activity, new DialogBuilder(activity));
    }

    /**
     * Throws IllegalArgumentException for a null activity; a null builder is replaced with a
     * default one in initDialog. The views are inflated before the dialog is built because the
     * builder needs the content view.
     */
    public ProgressDialog(Activity activity, DialogBuilder builder) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        mActivity = activity;
        mDialogBuilder = builder;
        initView();
        initDialog();
    }

    private void initView() {
        // The decor view is passed as parent only so the layout's root layout params are resolved;
        // attachToRoot is false, so nothing is added to the activity window.
        View source = mActivity.getWindow().getDecorView();
        ViewGroup root = null;
        if (source instanceof ViewGroup) {
            root = (ViewGroup) source;
        }
        mContentView = LayoutInflater.from(mActivity).inflate(R.layout.view_progress_dialog,
                root, false);

        mVProgress = mContentView.findViewById(R.id.v_progress);
        mIvIcon = mContentView.findViewById(R.id.iv_icon);
        mTvMsg = mContentView.findViewById(R.id.tv_msg);
    }

    private void initDialog() {
        if (mDialogBuilder == null) {
            mDialogBuilder = new DialogBuilder(mActivity);
        }
        mDialogBuilder.setContentView(mContentView);
        mDialog = mDialogBuilder.build();
    }

    /**
     * show and dismiss check isShowing first, so repeated calls do nothing.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public Dialog getWrappedDialog() {
        return mDialog;
    }


    public CircleProgressBar getProgressBar() {
        return mVProgress;
    }

    public ImageView getIconView() {
        return mIvIcon;
    }

    public TextView getMsgView() {
        return mTvMsg;
    }

    /**
     * Keeps the four resource ids and reads the dialog's icon and message views again on each
     * progress change.
     */
    public static class DefaultProgressChangeListener implements CircleProgressBar.OnProgressChangeListener {

        private ProgressDialog mDialog;
        private int mProgressIcon;
        private int mCompleteIcon;
        private int mProgressText;
        private int mCompleteText;

        public DefaultProgressChangeListener(ProgressDialog dialog, @DrawableRes int progressIcon, @DrawableRes int completeIcon,
                                             @StringRes int progressText, @StringRes int completeText) {
            mDialog = dialog;
            mProgressIcon = progressIcon;
            mCompleteIcon = completeIcon;
            mProgressText = progressText;
            mCompleteText = completeText;
        }

        @Override
        public void onProgressChanged(CircleProgressBar progressBar, float progress) {
            final ImageView ivIcon = mDialog.getIconView();
            final TextView tvMsg = mDialog.getMsgView();
            // Exact equality with the maximum starts the completion sequence; any other value only
            // shows the in-progress icon and text. Each call at the maximum starts a new animator
            // set.
            if (progress == progressBar.getMax()) {
                ivIcon.setImageResource(mProgressIcon);
                tvMsg.setText(mProgressText);

                final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ivIcon, "scaleX", 0.f, 1.f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ivIcon, "scaleY", 0.f, 1.f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ivIcon, "alpha", 1.f, 0.f);
                ValueAnimator dismissAnimator = ValueAnimator.ofFloat(0f, 1f);
                scaleXAnimator.setDuration(500);
                scaleYAnimator.setDuration(500);
                alphaAnimator.setDuration(500);
                dismissAnimator.setDuration(500);
                // The completion icon and text are swapped in when the scale-up starts, and alpha
                // is reset to 1 because the fade has left it at 0.
                scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ivIcon.setImageResource(mCompleteIcon);
                        ivIcon.setAlpha(1.f);
                        tvMsg.setText(mCompleteText);
                    }
                });
                dismissAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mDialog.dismiss();
                    }
                });
                // The 500ms fade runs first, then scale X and Y together for 500ms, then a 500ms
                // empty animator. About 1.5s after start, the end of that last animator dismisses
                // the dialog through the guarded dismiss.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator)
                        .after(alphaAnimator)
                        .before(dismissAnimator);
                animatorSet.start();
            } else {
                ivIcon.setImageResource(mProgressIcon);
                tvMsg.setText(mProgressText);
            }
        }
    }
}
