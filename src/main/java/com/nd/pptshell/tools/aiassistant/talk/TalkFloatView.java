/*
 * Overlay built in code from a horizontal progress bar and a hint label, starting hidden in talk
 * mode. showView resets to talk mode with an empty bar before showing; showCancelView and
 * backToTalkView swap the label, its colour and the flag that isShowCancelView reports; setVolume
 * moves the bar.
 */
package com.nd.pptshell.tools.aiassistant.talk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * Shown while the user holds the speak button: the voice level, and "release to cancel" once the
 * finger slides up.
 */
public class TalkFloatView extends LinearLayout {

    private final ProgressBar mVolumeBar;
    private final TextView mHint;
    /**
     * Read by isShowCancelView; set only by showCancelView and cleared by backToTalkView, which
     * showView also calls.
     */
    private boolean mShowCancel;

    public TalkFloatView(Context context) {
        this(context, null);
    }

    public TalkFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xaa000000);
        mVolumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mVolumeBar.setMax(100);
        addView(mVolumeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHint = new TextView(context);
        mHint.setTextColor(Color.WHITE);
        mHint.setGravity(Gravity.CENTER);
        addView(mHint);
        // Sets the talk hint and clears the cancel flag before the view is ever shown.
        backToTalkView();
        setVisibility(GONE);
    }

    public void showView() {
        backToTalkView();
        mVolumeBar.setProgress(0);
        setVisibility(VISIBLE);
    }

    public void dismissView() {
        setVisibility(GONE);
    }

    /** The finger moved up: releasing now cancels the recording. */
    public void showCancelView() {
        mShowCancel = true;
        mHint.setText(android.R.string.cancel);
        mHint.setBackgroundColor(0xffd9534f);
    }

    public void backToTalkView() {
        mShowCancel = false;
        mHint.setText(R.string.voice_assistant_hint_press_speak);
        mHint.setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean isShowCancelView() {
        return mShowCancel;
    }

    /** Voice level 0..100. */
    public void setVolume(int volume) {
        // Clamped to the bar's max of 100: for example 130 shows as 100 and -5 as 0.
        mVolumeBar.setProgress(Math.max(0, Math.min(100, volume)));
    }
}
