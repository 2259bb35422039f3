/*
 * An image button that starts in the hidden state at 40% opacity. Each tap flips the state, shows
 * full opacity while visible and tells the optional listener which state it just entered.
 */
package com.nd.pptshell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The eye button of a password field: each tap switches between showing and hiding it.
 */
public class PasswdTwoStateButton extends ImageView {

    public interface OnClickStateListener {
        void onClickToVisible();

        void onClickToInvisible();
    }

    private boolean mVisible;
    private OnClickStateListener mListener;

    public PasswdTwoStateButton(Context context) {
        this(context, null);
    }

    public PasswdTwoStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(android.R.drawable.ic_menu_view);
        setAlpha(0.4f);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes before the listener runs, so isPasswordVisible already reports
                // the new state inside the callback.
                mVisible = !mVisible;
                setAlpha(mVisible ? 1f : 0.4f);
                if (mListener != null) {
                    if (mVisible) {
                        mListener.onClickToVisible();
                    } else {
                        mListener.onClickToInvisible();
                    }
                }
            }
        });
    }

    public void setStateListener(OnClickStateListener listener) {
        mListener = listener;
    }

    /**
     * This tracks taps only; nothing in this class changes the field's input type.
     */
    public boolean isPasswordVisible() {
        return mVisible;
    }
}
