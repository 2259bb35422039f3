/*
 * Frames a dialog as a vertical stack of logo, title, content, buttons and cancel views, which it
 * looks up by id in the inflated layout, so the layout must contain those ids. Each setter first
 * resolves the child views. It then replaces the single child of its container and sets the
 * visibility; the title and the buttons collapse when given null.
 */
package com.nd.pptshell.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The frame of a DialogBuilder dialog: logo, title, content, buttons and a separate cancel
 * section, top to bottom.
 */
public class DialogView extends LinearLayout {
    private View mLogo;
    private ViewGroup mTitleContainer;
    private ViewGroup mContentContainer;
    private ViewGroup mButtonContainer;
    private TextView mCancelView;

    public DialogView(Context context) {
        this(context, null);
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation ends, so the lookup waits for this callback.
        bindViews();
    }

    private void bindViews() {
        // Only the title container is checked: while it is not found, every setter retries the
        // lookup, and once it is found, later calls skip it.
        if (mTitleContainer != null) {
            return;
        }
        mLogo = findViewById(R.id.dialog_logo);
        mTitleContainer = findViewById(R.id.dialog_title_container);
        mContentContainer = findViewById(R.id.dialog_content_container);
        mButtonContainer = findViewById(R.id.dialog_button_container);
        mCancelView = findViewById(R.id.dialog_cancel);
    }

    public void setTitleView(View title) {
        bindViews();
        mTitleContainer.removeAllViews();
        if (title != null) {
            mTitleContainer.addView(title);
        }
        // The content setter below has no such toggle, so its container stays visible even when
        // emptied.
        mTitleContainer.setVisibility(title == null ? GONE : VISIBLE);
    }

    public void setContentView(View content) {
        bindViews();
        mContentContainer.removeAllViews();
        if (content != null) {
            mContentContainer.addView(content);
        }
    }

    public void setButtons(ViewGroup buttons) {
        bindViews();
        mButtonContainer.removeAllViews();
        if (buttons != null) {
            // The buttons get the full width and their own height, whatever layout params they
            // carried before.
            mButtonContainer.addView(buttons, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        mButtonContainer.setVisibility(buttons == null ? GONE : VISIBLE);
    }

    /**
     * Shows the given logo drawable; 0 hides it.
     */
    public void showLogo(int drawableRes) {
        bindViews();
        if (drawableRes == 0) {
            mLogo.setVisibility(GONE);
        } else {
            // The drawable is set as the background, so it stretches to the size of the logo view.
            mLogo.setBackgroundResource(drawableRes);
            mLogo.setVisibility(VISIBLE);
        }
    }

    public void showCancelSection(boolean show) {
        bindViews();
        mCancelView.setVisibility(show ? VISIBLE : GONE);
    }

    public TextView getCancelView() {
        bindViews();
        return mCancelView;
    }
}
