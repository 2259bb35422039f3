/*
 * A title bar with a status-bar placeholder, a left button, a content container and a title,
 * inflated from a layout into this FrameLayout. At construction the placeholder is sized to the
 * status bar height and hidden when the window is fullscreen. On KitKat and later the system
 * status bar is made translucent (with dark icons on M and later); below KitKat the placeholder is
 * removed. onLayout re-checks fullscreen after each layout and toggles the placeholder only when
 * the state changes. The context must be an Activity, since it is cast to one.
 */
package com.nd.pptshell.user.register.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;

public class UserRegTitleBar extends FrameLayout implements View.OnClickListener {

    private ImageView mBtnLeft;
    /**
     * Only showInlineStatusBar(false) changes this flag, and nothing sets it back to true. Once
     * the flag is false, leaving fullscreen keeps the placeholder hidden.
     */
    private boolean mShouldIncludeStatusBar = true;
    private View mStatusBarHolder;
    private LinearLayout container;
    private OnClickListener onLeftClick;
    private TextView titleTextView;

    public interface OnTitleBarClickListener {
        void onLeftClick();
        void onRightClick();
    }

    public UserRegTitleBar(Context context) {
        super(context);
        init();
    }

    public UserRegTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onClick(View v) {
        // Only left-button clicks are forwarded. When no listener has been set, the click does
        // nothing.
        if (v == mBtnLeft) {
            if (onLeftClick != null) {
                onLeftClick.onClick(v);
            }
        }
    }

    /**
     * Unchecked cast: the type of the receiving field decides T, so a view of another class fails
     * with ClassCastException at the assignment.
     */
    private <T> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Holds the result of the last isFullScreen call. It starts false, and init seeds it before
     * the first layout.
     */
    private boolean mIsFullScreen;

    /**
     * Fullscreen when either the window's FLAG_FULLSCREEN or the decor view's
     * SYSTEM_UI_FLAG_FULLSCREEN is set. Each call also overwrites mIsFullScreen.
     */
    private boolean isFullScreen() {
        Activity activity = (Activity) getContext();
        boolean isFullscreen =
                (activity.getWindow().getAttributes().flags &
                        WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (isFullscreen ||
                (activity.getWindow().getDecorView().getSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            isFullscreen = true;
        } else {
            isFullscreen = false;
        }
        mIsFullScreen = isFullscreen;
        return isFullscreen;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // isFullScreen() overwrites mIsFullScreen, so keep the previous state first
        boolean wasFullScreen = mIsFullScreen;
        boolean isFullScreen = isFullScreen();
        // Acts only on a transition, so repeated layouts in the same mode leave the placeholder's
        // visibility untouched.
        if (isFullScreen != wasFullScreen) {
            if (isFullScreen) {
                mStatusBarHolder.setVisibility(View.GONE);
            } else {
                showInlineStatusBar(mShouldIncludeStatusBar);
            }
        }
    }

    private void init() {
        // Inflating with this as the root attaches the children, which setupViews then looks up by
        // id.
        LayoutInflater.from(getContext()).inflate(R.layout.pptshell_user_reg_title_bar, this);
        setupViews();
        Activity activity = (Activity) getContext();

        if (isFullScreen()) {
            mStatusBarHolder.setVisibility(View.GONE);
        }

        // On M and later the light-status-bar flag is ORed onto the existing system UI flags, so
        // flags already set stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(activity, true);
            int lFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);        // 字体颜色变深
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            StatusBarCompat.translucentStatusBar(activity);
        } else {
            // Below KitKat the content cannot sit under the status bar, so the placeholder is
            // dropped and mShouldIncludeStatusBar becomes false for good.
            showInlineStatusBar(false);
        }
    }

    private void setupViews() {
        mStatusBarHolder = getViewById(R.id.status_bar);
        mBtnLeft = getViewById(R.id.titlebar_left_btn);

        mBtnLeft.setOnClickListener(this);

        container = getViewById(R.id.content_container);
        titleTextView = getViewById(R.id.titlebar_title);

        // The cast requires the placeholder's parent in the layout to be a LinearLayout. Its
        // height becomes the status bar height, which pushes the bar's content below a translucent
        // status bar.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStatusBarHolder.getLayoutParams();
        lp.height = TitleBarUtils.getStatusHeight(getContext());
        mStatusBarHolder.setLayoutParams(lp);
    }

    /**
     * width is in pixels or a LayoutParams constant; the height always fills the container.
     */
    public void addCenterView(View view, int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(view, layoutParams);
    }

    public void setLeftClickListener(OnClickListener listener) {
        onLeftClick = listener;
    }

    public void setLeftButtonDrawable(int res) {
        mBtnLeft.setImageResource(res);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so the rest of the bar does not shift when it is
        // hidden.
        mBtnLeft.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setVisibility(VISIBLE);
        titleTextView.setText(title);
    }

    /**
     * Returns whether the placeholder may still be included, which is false after any call with
     * show false.
     */
    public boolean showInlineStatusBar(boolean show) {
        if (!show) {
            mShouldIncludeStatusBar = false;
        }
        mStatusBarHolder.setVisibility(show ? View.VISIBLE : View.GONE);
        return mShouldIncludeStatusBar;
    }
}
