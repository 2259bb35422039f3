/*
 * Builds a title bar with a back button, a title, a status-bar placeholder, a shaped background
 * and an icon and content area that change with a style value. Construction inflates the views and
 * sizes the placeholder to the status-bar height. It then builds the background drawable once and
 * sets the hosting activity's status bar according to the API level, so the context must be an
 * Activity. Each layout pass rechecks full-screen state, and the placeholder is hidden or shown
 * only when that state has changed. Left-button clicks go to a listener the caller supplies.
 */
package com.nd.pptshell.user.fogetpwd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.bean.MakeShape;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;
import com.nd.screen.utils.ScreenUtil;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 忘记密码
 */
public class ResetPwdTitleBar extends FrameLayout implements View.OnClickListener {
    /**
     * resetStyle uses this to pick the icon, content visibility and bottom-area height;
     * RESET_INPUT_PHONE hides both the icon and the content area.
     */
    public enum TitleBarStyle {
        RESET_PHONE,RESET_EMAIL,RESET_INPUT_PHONE;

        TitleBarStyle() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    private ImageView mBtnLeft;
    private View mStatusBarHolder;
    private View.OnClickListener onLeftClick;
    /**
     * Holds the last result of isFullScreen(), which writes it as a side effect; onLayout compares
     * against it to detect a transition.
     */
    private boolean mIsFullScreen;
    /**
     * Starts true in both constructors and can only turn false, through
     * showInlineStatusBar(false); once false, leaving full screen keeps the placeholder hidden.
     */
    private boolean mShouldIncludeStatusBar;
    private TextView titleTextView;
    private View shapeBg;
    /**
     * Cached so that the shape build in drawShapeBg runs at most once per instance.
     */
    private Drawable shapeDrawable;
    private View shapeBtLayout;
    private ImageView shapeIcon;
    private TextView tvContent;
    private TextView tvContentDesc;
    private RelativeLayout contentLayout;
    /**
     * The default style; resetStyle is not applied until setCurrentStyle is called, so the
     * starting look comes from the inflated layout.
     */
    private TitleBarStyle currentStyle = TitleBarStyle.RESET_PHONE;

    public ResetPwdTitleBar(Context context) {
        super(context);
        mShouldIncludeStatusBar = true;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ResetPwdTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShouldIncludeStatusBar = true;
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The old value must be read before isFullScreen() overwrites it. Example: false then true
        // hides the placeholder; true then false calls
        // showInlineStatusBar(mShouldIncludeStatusBar).
        boolean wasFullScreen = mIsFullScreen;
        boolean isFullScreen = isFullScreen();
        // Acting only on a change keeps repeated layout passes from resetting the placeholder's
        // visibility.
        if (isFullScreen != wasFullScreen) {
            if (isFullScreen) {
                mStatusBarHolder.setVisibility(GONE);
            } else {
                showInlineStatusBar(mShouldIncludeStatusBar);
            }

        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pptshell_reset_pwd_title_bar, this);
        //初始化控件
        mStatusBarHolder = getViewById(R.id.status_bar);
        mBtnLeft = getViewById(R.id.titlebar_left_btn);
        mBtnLeft.setOnClickListener(this);
        titleTextView = getViewById(R.id.titlebar_title);
        shapeBg = getViewById(R.id.shape_bg);
        shapeIcon = getViewById(R.id.shape_icon);
        shapeBtLayout = getViewById(R.id.shape_bottom_layout);
        contentLayout = getViewById(R.id.content_layout);
        tvContent = getViewById(R.id.content_title);
        tvContentDesc = getViewById(R.id.content_desc);
        //设置状态栏占位高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStatusBarHolder.getLayoutParams();
        lp.height = TitleBarUtils.getStatusHeight(getContext());
        mStatusBarHolder.setLayoutParams(lp);

        // Runs before the first measure, so drawShapeBg sees zero sizes and uses its fallbacks.
        drawShapeBg();

        // A context that is not an Activity fails here, and also in isFullScreen.
        Activity activity = (Activity) getContext();
        // This call also seeds mIsFullScreen, so the first onLayout compares against the state at
        // construction.
        if(this.isFullScreen()) {
            mStatusBarHolder.setVisibility(GONE);
        }

        // API 23 and up adds the light-status-bar flag by OR-ing it into the existing flags, which
        // keeps the other flags. API 19 to 22 only makes the bar translucent. Older devices hide
        // the placeholder and permanently clear mShouldIncludeStatusBar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(activity, true);
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(activity);
        }else {
            this.showInlineStatusBar(false);
        }
    }

    /**
     * Called from onClick only for the left button; while this is null, clicks do nothing.
     */
    public void setLeftClickListener(View.OnClickListener l) {
        onLeftClick = l;
    }

    public void setLeftButtonDrawable(int resId) {
        mBtnLeft.setImageResource(resId);
    }

    /**
     * Also makes the title visible, in case the layout starts it hidden.
     */
    public void setTitle(String strTitle) {
        titleTextView.setVisibility(VISIBLE);
        titleTextView.setText(strTitle);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setContentDesc(String content) {
        tvContentDesc.setText(content);
    }

    /**
     * Applies the style at once; passing the same style again reapplies it.
     */
    public void setCurrentStyle(TitleBarStyle style) {
        this.currentStyle = style;
        resetStyle();
    }

    private void resetStyle() {
        switch (currentStyle) {
            case RESET_PHONE:
                shapeIcon.setVisibility(VISIBLE);
                shapeIcon.setImageResource(R.drawable.pptshell_reset_pwd_phone_icon);
                contentLayout.setVisibility(VISIBLE);
                // Heights are in dp and are converted in setBottomLayoutHeight; the phone and
                // email styles differ only in their icon.
                setBottomLayoutHeight(75);
                break;
            case RESET_EMAIL:
                setBottomLayoutHeight(75);
                shapeIcon.setVisibility(VISIBLE);
                shapeIcon.setImageResource(R.drawable.pptshell_reset_pwd_email_icon);
                contentLayout.setVisibility(VISIBLE);
                break;
            case RESET_INPUT_PHONE:
                setBottomLayoutHeight(40);
                contentLayout.setVisibility(GONE);
                shapeIcon.setVisibility(GONE);
                break;
        }
    }

    /**
     * Changes the height on the existing LayoutParams object in place, converting dp to pixels.
     */
    private void setBottomLayoutHeight(int height) {
        ViewGroup.LayoutParams lp = shapeBtLayout.getLayoutParams();
        lp.height = DensityUtil.dip2px(getContext(), height);
    }

    /**
     * The unchecked cast takes its type from the assignment target, so a mismatched view fails
     * with ClassCastException at the caller's assignment.
     */
    private <T> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Reports full screen if either the window's FLAG_FULLSCREEN or the decor view's
     * SYSTEM_UI_FLAG_FULLSCREEN is set, and stores the result in mIsFullScreen.
     */
    private boolean isFullScreen() {
        Activity activity = (Activity) getContext();
        boolean flag = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (!flag && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            flag = true;
        }
        mIsFullScreen = flag;
        return flag;
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnLeft) {
            if (onLeftClick != null) {
                onLeftClick.onClick(view);
            }
        }
    }

    /**
     * Returns whether the placeholder is still wanted when leaving full screen later; passing true
     * shows it but does not restore a flag that was cleared earlier.
     */
    public boolean showInlineStatusBar(boolean showInlineStatusBar) {
        if (!showInlineStatusBar) {
            mShouldIncludeStatusBar = false;
        }
        mStatusBarHolder.setVisibility(showInlineStatusBar ? VISIBLE : GONE);
        return mShouldIncludeStatusBar;
    }

    private void drawShapeBg() {
        if (shapeDrawable == null) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            int currentScreenWidth = shapeBg.getMeasuredWidth();
            int currentScreenHeight = shapeBg.getMeasuredHeight();
            // An unmeasured view reports 0, so the width falls back to the screen width and the
            // height to 40dp; the view, image and background sizes all use this same pair.
            if(currentScreenWidth <= 0) {
                currentScreenWidth = ScreenUtil.getCurrentScreenWidth(getContext());

            }
            if(currentScreenHeight <= 0) {
                currentScreenHeight = DensityUtil.dip2px(getContext(), 40.0F);
            }
            MakeShape makeShape = new MakeShape(getContext());
            makeShape.setViewSize(new Size(currentScreenWidth, currentScreenHeight));
            makeShape.setImgSize(new Size(currentScreenWidth, currentScreenHeight));
            makeShape.setBackgroundSize(new Size(currentScreenWidth, currentScreenHeight));
            makeShape.setBgDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
            makeShape.setBorderDrawable(getResources().getDrawable(R.drawable.pptshell_register_title_radian));
            makeShape.setMaskDrawable(getResources().getDrawable(R.drawable.pptshell_register_title_cover));
            shapeDrawable = MakeShapeUtils.makeShape(makeShape);
        }
        // Applied on every call, reusing the cached drawable.
        shapeBg.setBackground(shapeDrawable);
    }

}
