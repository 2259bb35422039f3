/*
 * Builds its whole view tree in code: a vertical stack of the status bar spacer, the bar and a 1
 * dp shadow line. The bar is a RelativeLayout holding a left group, a right group and a centred
 * title. The left controls share one click handler; the right text, secondary and image buttons
 * share another that tells only the full listener. updateLeft sets the left controls' visibility
 * from mShowLeft and mLeftLevel, and showRightButton sets the right ones from mRightLevel, but the
 * single-button show methods set visibility directly. onMeasure caps the title's width so it stays
 * clear of both groups.
 */
package com.nd.pptshell.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The app's title bar: an optional status bar spacer on top of a bar with a back button (image
 * or text) and logo on the left, the title in the middle and, in the layout_right container, a
 * secondary text button, an image button, a play (transfer list) button with a count badge and
 * the right button. The right-hand control that showRightButton shows is chosen by
 * setRightButtonLevel.
 */
public class TitleBar extends LinearLayout {

    public enum ButtonType {
        /** the prominent right text button */
        High,
        /** the secondary text button */
        Secondary,
        ImageType,
        TextType
    }

    public interface OnTitleBarClickListener extends OnTitleBarLeftClickListener {
        void onRightClick();
    }

    public interface OnTitleBarLeftClickListener {
        void onLeftClick();
    }

    private final View mStatusBar;
    private final RelativeLayout mBar;
    private final View mShadow;
    private final ImageView mBackButton;
    private final TextView mBtnTxtLeft;
    private final ImageView mLogo;
    private final TextView mTitle;
    private final TextView mSecondaryButton;
    private final ImageView mImageButton;
    private final RelativeLayout mPlayContainer;
    private final ImageView mPlayButton;
    private final TextView mPlayText;
    private final Button mRightButton;

    /**
     * Read by getRightView to pick the one control that showRightButton and setRightButtonLevel
     * act on.
     */
    private ButtonType mRightLevel = ButtonType.High;
    /**
     * Only TextType switches the left side to the text button; any other level keeps the image
     * back button.
     */
    private ButtonType mLeftLevel = ButtonType.ImageType;
    private boolean mShowLeft = true;
    private OnTitleBarClickListener mClickListener;
    private OnTitleBarLeftClickListener mLeftClickListener;
    /**
     * Gets the clicked view, unlike the two title bar listeners.
     */
    private OnClickListener mBackListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.global_titleview_height);
        int pad = dp(12);

        mStatusBar = new View(context);
        mStatusBar.setVisibility(GONE);
        // Sized to the system status bar height even while hidden; getTitleBarHeight adds this
        // height only while the spacer is visible.
        addView(mStatusBar, new LayoutParams(LayoutParams.MATCH_PARENT, TitleBarUtils.getStatusHeight(context)));

        mBar = new RelativeLayout(context);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        LinearLayout left = new LinearLayout(context);
        // Needs an id so setTextMatchParent can place the title RIGHT_OF this group.
        left.setId(View.generateViewId());
        left.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mBar.addView(left, leftParams);

        mBackButton = new ImageView(context);
        mBackButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackButton.setPadding(pad, 0, pad, 0);
        mBackButton.setContentDescription("back");
        mBackButton.setImageResource(R.drawable.btn_title_back);
        // Square at the bar's height, as are the image and play buttons on the right.
        left.addView(mBackButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        mBtnTxtLeft = newText(context, 15, Color.WHITE);
        mBtnTxtLeft.setPadding(pad, 0, pad, 0);
        mBtnTxtLeft.setVisibility(GONE);
        left.addView(mBtnTxtLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mLogo = new ImageView(context);
        mLogo.setVisibility(GONE);
        left.addView(mLogo, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        LinearLayout right = new LinearLayout(context);
        // This fixed id is how onMeasure and setTextMatchParent find the right group.
        right.setId(R.id.layout_right);
        right.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBar.addView(right, rightParams);

        mSecondaryButton = newText(context, 15, Color.WHITE);
        mSecondaryButton.setPadding(pad, 0, pad, 0);
        mSecondaryButton.setVisibility(GONE);
        right.addView(mSecondaryButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mImageButton = new ImageView(context);
        mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageButton.setVisibility(GONE);
        right.addView(mImageButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        mPlayContainer = new RelativeLayout(context);
        mPlayContainer.setVisibility(GONE);
        right.addView(mPlayContainer, new LinearLayout.LayoutParams(barHeight, barHeight));
        mPlayButton = new ImageView(context);
        mPlayButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayContainer.addView(mPlayButton, playParams);
        mPlayText = newText(context, 10, Color.WHITE);
        mPlayText.setBackgroundColor(Color.RED);
        mPlayText.setVisibility(GONE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPlayContainer.addView(mPlayText, badgeParams);

        mRightButton = new Button(context);
        // Removing the platform button's background makes it look like the plain text buttons.
        mRightButton.setBackground(null);
        mRightButton.setAllCaps(false);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightButton.setTextColor(Color.WHITE);
        mRightButton.setPadding(pad, 0, pad, 0);
        // as wide as its words: with none it takes no room from the title
        mRightButton.setMinWidth(0);
        mRightButton.setMinimumWidth(0);
        right.addView(mRightButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Added after both groups, so it is drawn over them; its width is capped in onMeasure.
        mTitle = newText(context, 18, Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Centred in the whole bar, not between the groups, so a long title could run over them
        // without the onMeasure cap.
        mBar.addView(mTitle, titleParams);

        mShadow = new View(context);
        // Translucent black, with an alpha of 0x22 out of 0xFF (about 13%).
        mShadow.setBackgroundColor(0x22000000);
        mShadow.setVisibility(GONE);
        addView(mShadow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));

        OnClickListener leftClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back listener, the left listener and then the full listener are each told,
                // in that order, when they are set.
                if (mBackListener != null) {
                    mBackListener.onClick(v);
                }
                if (mLeftClickListener != null) {
                    mLeftClickListener.onLeftClick();
                }
                if (mClickListener != null) {
                    mClickListener.onLeftClick();
                }
            }
        };
        mBackButton.setOnClickListener(leftClick);
        mBtnTxtLeft.setOnClickListener(leftClick);
        // The play button is not wired here; it gets its own listener through
        // setPlayButtonListener.
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onRightClick();
                }
            }
        };
        mRightButton.setOnClickListener(rightClick);
        mSecondaryButton.setOnClickListener(rightClick);
        mImageButton.setOnClickListener(rightClick);
        // Gives the bar and the status spacer the default background colour.
        showBackground(true);
        // Brings the left controls in line with the default ImageType level and the shown flag.
        updateLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the side groups, which the cap depends on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // a centred title keeps clear of the controls at both sides (it is cut short instead)
        if (mTitle.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The left group is found as the back button's parent.
            View left = (View) mBackButton.getParent();
            View right = mBar.findViewById(R.id.layout_right);
            // The room is the bar width less twice the wider group, so a centred title can't reach
            // either side: a 1080 px bar with groups of 200 and 300 px gives 480.
            int room = mBar.getMeasuredWidth() - 2 * Math.max(left.getMeasuredWidth(), right.getMeasuredWidth());
            // Measuring again only when the cap changes stops repeated passes; with no room left,
            // the old cap stays.
            if (room > 0 && mTitle.getMaxWidth() != room) {
                mTitle.setMaxWidth(room);
                // A second pass so the title is measured with its new cap.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private TextView newText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel, as ScreenUtils.dp2px does.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * Any width other than WRAP_CONTENT turns off the onMeasure cap.
     */
    public void setTitleWidth(int px) {
        ViewGroup.LayoutParams lp = mTitle.getLayoutParams();
        lp.width = px;
        mTitle.setLayoutParams(lp);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        mTitle.setEllipsize(where);
    }

    /** The title takes the bar's whole width between the left and right controls. */
    public void setTextMatchParent() {
        // The cast holds because the title sits in the RelativeLayout bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // MATCH_PARENT also turns off the onMeasure cap; the two rules below now bound the title
        // by the groups, while CENTER_IN_PARENT stays.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.addRule(RelativeLayout.RIGHT_OF, ((View) mBackButton.getParent()).getId());
        lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_right);
        mTitle.setLayoutParams(lp);
    }

    public void setTitleBackground(int resId) {
        // Sets both parts so the status spacer matches the bar.
        mBar.setBackgroundResource(resId);
        mStatusBar.setBackgroundResource(resId);
    }

    public void showBackground(boolean show) {
        // With show false, both the bar and the spacer become transparent.
        int color = show ? getResources().getColor(R.color.view_button) : Color.TRANSPARENT;
        mBar.setBackgroundColor(color);
        mStatusBar.setBackgroundColor(color);
    }

    public void showShadow(boolean show) {
        mShadow.setVisibility(show ? VISIBLE : GONE);
    }

    /** A spacer as high as the status bar, for screens drawn below a translucent status bar. */
    public void showInlineStatusBar(boolean show) {
        mStatusBar.setVisibility(show ? VISIBLE : GONE);
    }

    public int getTitleBarHeight() {
        int height = mBar.getLayoutParams().height;
        // Uses the set heights, not the measured ones, and leaves out the shadow line: a 48 px bar
        // with a visible 72 px spacer gives 120.
        return mStatusBar.getVisibility() == VISIBLE ? height + mStatusBar.getLayoutParams().height : height;
    }

    public void showLogo(boolean show) {
        mLogo.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLeftButton(boolean show) {
        mShowLeft = show;
        updateLeft();
    }

    public void showBackButton(boolean show) {
        // Same as showLeftButton, so it also governs the text left button.
        showLeftButton(show);
    }

    public void setLeftButtonLevel(ButtonType type) {
        mLeftLevel = type;
        updateLeft();
    }

    private void updateLeft() {
        boolean text = mLeftLevel == ButtonType.TextType;
        // Exactly one of the two left controls shows when mShowLeft is true, and none when it is
        // false.
        mBackButton.setVisibility(mShowLeft && !text ? VISIBLE : GONE);
        mBtnTxtLeft.setVisibility(mShowLeft && text ? VISIBLE : GONE);
    }

    public void setLeftButtonDrawable(int resId) {
        mBackButton.setImageResource(resId);
    }

    public void setLeftButtonText(String text) {
        mBtnTxtLeft.setText(text);
    }

    public TextView getBtnTxtLeft() {
        return mBtnTxtLeft;
    }

    public void setBackButtonListener(OnClickListener listener) {
        mBackListener = listener;
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mClickListener = listener;
    }

    public void setOnTitleBarLeftClickListener(OnTitleBarLeftClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightButtonLevel(ButtonType type) {
        // Read before the level changes, so the old control's visibility carries over to the new
        // level's control.
        boolean shown = isRightShown();
        mRightLevel = type;
        showRightButton(shown);
    }

    private boolean isRightShown() {
        return getRightView().getVisibility() == VISIBLE;
    }

    private View getRightView() {
        // TextType and High both fall through to mRightButton.
        switch (mRightLevel) {
            case Secondary:
                return mSecondaryButton;
            case ImageType:
                return mImageButton;
            default:
                return mRightButton;
        }
    }

    /** Shows or hides the right-hand control of the current level; the others are hidden. */
    public void showRightButton(boolean show) {
        // The play button is left alone, so it can show beside any level.
        mRightButton.setVisibility(GONE);
        mSecondaryButton.setVisibility(GONE);
        mImageButton.setVisibility(GONE);
        getRightView().setVisibility(show ? VISIBLE : GONE);
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void setRightButtonText(String text) {
        mRightButton.setText(text);
    }

    public void setRightText(String text) {
        mRightButton.setText(text);
    }

    public void showRightText(boolean show) {
        // Sets mRightButton directly, with no level check and without hiding the others;
        // showImageButton and showSecondaryButton work the same way.
        mRightButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightButtonDrawable(int resId) {
        mImageButton.setImageResource(resId);
    }

    public ImageView getImageButton() {
        return mImageButton;
    }

    public void showImageButton(boolean show) {
        mImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    public TextView getSecondaryButton() {
        return mSecondaryButton;
    }

    public void showSecondaryButton(boolean show) {
        mSecondaryButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSecondaryButtonText(String text) {
        mSecondaryButton.setText(text);
    }

    public ImageView getPlayButonView() {
        return mPlayButton;
    }

    public void showPlayButton(boolean show) {
        mPlayContainer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPlayButtonIcon(int resId) {
        mPlayButton.setImageResource(resId);
    }

    public void setPlayButtonIconBackground(int resId) {
        mPlayButton.setBackgroundResource(resId);
    }

    public void setPlayButtonListener(OnClickListener listener) {
        // Set on the icon view only; the container itself has no listener.
        mPlayButton.setOnClickListener(listener);
    }

    /** The count on the play button; hidden at 0. */
    public void setPlayText(int count) {
        // Counts above 99 show as 99+: 5 shows 5 and 150 shows 99+. Zero or a negative count hides
        // the badge.
        mPlayText.setText(count > 99 ? "99+" : String.valueOf(count));
        mPlayText.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
