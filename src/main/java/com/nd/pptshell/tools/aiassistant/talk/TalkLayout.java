package com.nd.pptshell.tools.aiassistant.talk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The assistant's floating button on the connected screen, with a bubble for its hints and
 * replies. The PC may move it (move() with fractions of the layout turned into pixels).
 */
public class TalkLayout extends FrameLayout {

    /** True once the PC has placed the button; the user's own placement then no longer applies. */
    public boolean isPcMove;
    private final ButtonLayout mButtonLayout;

    public TalkLayout(Context context) {
        this(context, null);
    }

    public TalkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButtonLayout = new ButtonLayout(context);
        addView(mButtonLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ButtonLayout getButtonLayout() {
        return mButtonLayout;
    }

    /** Voice level 0..100: the button grows with it. */
    public void onVolumne(int volume) {
        float scale = 1f + Math.max(0, Math.min(100, volume)) / 200f;
        mButtonLayout.mButton.setScaleX(scale);
        mButtonLayout.mButton.setScaleY(scale);
    }

    public void onHint(String message) {
        mButtonLayout.showHintView(true, message);
    }

    /** The button and its hint bubble. */
    public static class ButtonLayout extends LinearLayout {

        public boolean isSwitchScreen;
        public boolean isLand;
        private final ImageView mButton;
        private final TextView mHintView;

        ButtonLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            mButton = new ImageView(context);
            mButton.setImageResource(R.drawable.ai_assistant_on);
            addView(mButton);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.WHITE);
            mHintView.setBackgroundColor(0xcc333333);
            mHintView.setPadding(16, 8, 16, 8);
            mHintView.setVisibility(GONE);
            addView(mHintView);
        }

        public void showHintView(boolean show, String hint) {
            mHintView.setText(hint);
            mHintView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        public String getHintText() {
            return mHintView.getVisibility() == VISIBLE ? mHintView.getText().toString() : "";
        }

        /** Puts the hint bubble on the side of the button that has room. */
        public void updateTalkHintLocation() {
            View parent = (View) getParent();
            boolean onRight = parent == null || getX() + getWidth() / 2f < parent.getWidth() / 2f;
            removeView(mHintView);
            addView(mHintView, onRight ? 1 : 0);
        }

        public void move(int left, int top, boolean isLand) {
            this.isLand = isLand;
            setX(left);
            setY(top);
            updateTalkHintLocation();
        }
    }
}
