/*
 * Builds in code a translucent panel with a count text, an indeterminate bar and a hidden row of
 * "again" and "cancel" buttons, and reports the upload steps to a listener. startUploadAnim resets
 * the look, reports the begin and posts mFinish, which reports the finish after ANIM_DURATION.
 * displayFailedPage cancels that post, hides the bar, shows the buttons and reports the failure.
 * The buttons only forward to onUploadAgain and onUploadCancel, so what follows is left to the
 * listener.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.pptshell.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown while the chosen pictures go to the PC: how many, a running bar, and on failure "again"
 * and "cancel".
 */
public class ImageUploadAnimView extends LinearLayout {

    /**
     * Begin, finish and failed come from startUploadAnim, the delayed mFinish and
     * displayFailedPage; again and cancel come from the two buttons.
     */
    public interface UploadAnimlistener {
        void onUploadBegin();

        void onUploadFinish();

        void onUploadFailed();

        void onUploadAgain();

        void onUploadCancel();
    }

    /** How long the sending animation runs before the pictures are shown on the PC. */
    static final long ANIM_DURATION = 1500;

    private final TextView mText;
    private final ProgressBar mProgress;
    private final LinearLayout mFailedBar;
    /**
     * Replaced by a fresh copy in setImagePath and never null; only its size is shown.
     */
    private List<String> mImagePaths = new ArrayList<>();
    private UploadAnimlistener mListener;
    /**
     * Posted by startUploadAnim; if no listener is set when it runs, it does nothing.
     */
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onUploadFinish();
            }
        }
    };

    public ImageUploadAnimView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        addView(mText);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFailedBar = new LinearLayout(context);
        Button again = new Button(context);
        again.setText(R.string.maincomponent_update_now);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUploadAgain();
                }
            }
        });
        Button cancel = new Button(context);
        cancel.setText(R.string.dlg_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUploadCancel();
                }
            }
        });
        mFailedBar.addView(again);
        mFailedBar.addView(cancel);
        mFailedBar.setVisibility(GONE);
        addView(mFailedBar);
    }

    public void setImagePath(List<String> paths) {
        // A null list counts as empty, so the text then shows 0.
        mImagePaths = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        mText.setText(String.valueOf(mImagePaths.size()));
    }

    public void setUploadAnimlistener(UploadAnimlistener listener) {
        mListener = listener;
    }

    public void startUploadAnim() {
        restoreAnimState(true);
        if (mListener != null) {
            mListener.onUploadBegin();
        }
        // Dropping any earlier post first means a repeated start gives a single finish,
        // ANIM_DURATION after the last start.
        removeCallbacks(mFinish);
        postDelayed(mFinish, ANIM_DURATION);
    }

    /** Back to the sending look; running restarts the bar. */
    public void restoreAnimState(boolean running) {
        mFailedBar.setVisibility(GONE);
        // INVISIBLE keeps the bar's space, so the text doesn't move when the bar is hidden.
        mProgress.setVisibility(running ? VISIBLE : INVISIBLE);
    }

    public void displayFailedPage() {
        // Cancelling the pending finish keeps onUploadFinish from following onUploadFailed.
        removeCallbacks(mFinish);
        mProgress.setVisibility(INVISIBLE);
        mFailedBar.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onUploadFailed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, mFinish could still report a finish after the view has left the window.
        removeCallbacks(mFinish);
        super.onDetachedFromWindow();
    }
}
