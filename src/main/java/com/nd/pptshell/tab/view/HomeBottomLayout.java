/*
 * Runs the home screen's bottom area: a drawer holding the connection list, connect and disconnect
 * buttons, a first-use guide, and a sample-course card that can be revealed between the top view
 * and the drawer. The drawer moves only by animating its translationY. Dragging the handle reveals
 * or hides the sample, and tapping it opens or closes the drawer. mIsDrawerOpen,
 * mIsDrawerTranslating and isSampleShow together decide how far each animation moves. The host
 * must call initBottomPos with laid-out views first; until then drags and sample toggles leave the
 * drawer where it is. Preferences record whether the sample was deleted and whether it has been
 * shown once.
 */
package com.nd.pptshell.tab.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.connectlist.ui.ExtendSwipeMenuListView;
import com.nd.pptshell.connectlist.ui.LinkListViewWrapper;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.view.SimpleAnimatorListener;
import com.nd.pptshell.widget.ZoomLayout;
import com.nd.sdp.android.netdisk.data.bean.FilePreViewExtra;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.view.utils.ViewUtils;

import java.util.List;

/**
 * <p>线盘&连接按钮布局</p>
 */

public class HomeBottomLayout extends FrameLayout {

    /**
     * Default durations used by the no-argument openDrawer and closeDrawer.
     */
    private static final int OPEN_ANIM_DURATION_MILLS = 500;
    private static final int CLOSE_ANIM_DURATION_MILLS = 500;
    /**
     * Property name ObjectAnimator resolves to View.setTranslationY; every drawer movement goes
     * through it.
     */
    private static final String TRANSLATION_Y = "translationY";

    private View mDrawer;// 底部抽屉
    private View mDrawerHandleContainer;// 底部抽屉的把手容器
    private ImageView mIvDrawerHandle;// 底部抽屉的把手图标
    private ExtendSwipeMenuListView mLvLinkList;
    private LinkListViewWrapper mLinkListViewWrapper;
    private View mConnectGuidView;//新手引导view
    private ZoomLayout mGuidZoomView;//新手引导中的图片容器
    private View mConnectView;// 连接按钮
    private View mDisconnectView;// 断开按钮
    private View mConnectContainer;// mConnectView 和 mDisconnectView 的容器
    private View mTopDivider;
    private View mMaskView;
    private SampleCourseView mSampleView;//样例引导view

    private Context mContext;
    private View mContentView;
    private View mTopView;

    /**
     * Set only in the animation end callbacks, so it stays at its old value while the drawer is
     * sliding.
     */
    private boolean mIsDrawerOpen;// 抽屉是否打开
    /**
     * True between an animation's start and end; openDrawer and closeDrawer return early while it
     * is set, so two animations never run at once.
     */
    private boolean mIsDrawerTranslating;
    /**
     * When false, handle taps are ignored; setDrawerEnabled keeps it in step with the handle
     * icon's visibility.
     */
    private boolean mDrawerEnabled;// 抽屉是否可用
    /**
     * Distance from the title bar's bottom to the top view's bottom, set in initBottomPos; the
     * open and close animations move by this amount plus the sample height when the sample is
     * shown.
     */
    private float mTranslateDistance;
    /**
     * Whether the sample card is revealed; besides the visuals it decides the extra distance in
     * openDrawer and closeDrawer.
     */
    private boolean isSampleShow = true;
    private View mSampleMask;
    /**
     * Added to the translate distance; being zero it leaves the distance unchanged.
     */
    private final int SHADOW_HEIGHT = 0;
    private int mSampleBgColor;
    /**
     * Preference key that stays true until a link list or the no-link view is first shown.
     */
    private static final String SAMPLE_FIRST_SHOW = "sample_first_show";
    /**
     * Preference key set when the user deletes the sample card.
     */
    private static final String SAMPLE_DEL_KEY = "sample_del_key";

    // 把手拖动状态
    private float downY, lastY;
    /**
     * Becomes true once the finger has moved at least 20 px from the down point; a gesture that
     * set it is not treated as a tap on release.
     */
    private boolean isMove;

    public HomeBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBottomLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout attached to this view, then looks up the children that initSample and
     * initDrawer use, so those two must run after the lookups.
     */
    private void init(Context context) {
        mContext = context;
        mSampleBgColor = Color.parseColor("#ececec");
        LayoutInflater.from(mContext).inflate(R.layout.activity_tab_home_bottom, this, true);
        mDrawer = findViewById(R.id.ll_drawer);
        mDrawerHandleContainer = findViewById(R.id.rl_drawer_handle_container);
        mIvDrawerHandle = (ImageView) findViewById(R.id.iv_drawer_handle);
        mLvLinkList = (ExtendSwipeMenuListView) findViewById(R.id.lv_connect_list);
        mLinkListViewWrapper = new LinkListViewWrapper(mLvLinkList);
        mConnectGuidView = findViewById(R.id.rl_connect_guide_view);
        mGuidZoomView = (ZoomLayout) findViewById(R.id.guide_zoom_view);
        mConnectView = findViewById(R.id.ll_connect_view);
        mDisconnectView = findViewById(R.id.ll_disconnect_view);
        mConnectContainer = findViewById(R.id.rl_connect_container);
        mTopDivider = findViewById(R.id.top_divider);
        mMaskView = findViewById(R.id.mask_view);
        mSampleView = (SampleCourseView) findViewById(R.id.sample_course);
        mSampleMask = findViewById(R.id.sample_mask);
        // Registering a listener makes the container clickable, so taps on it are consumed here
        // instead of reaching views behind it.
        mConnectContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // initSample also installs the handle's touch listener, which is the only route to
        // onDrawerHandleClick.
        initSample();
        initDrawer();
    }

    private void initSample() {
        mSampleView.setVisibility(isSampleDel() ? GONE : VISIBLE);
        mSampleView.setSampleClickListener(new SampleCourseView.SampleClickListener() {
            @Override
            public void onMenuOpen() {
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventSampleOperate(2);
            }

            @Override
            public void onMenuClose() {
            }

            @Override
            public void onClick() {
                // An empty sample id makes the tap do nothing. An id containing '&' is cut to the
                // part before the first '&', e.g. "abc&x" becomes "abc".
                String sampleServerId = LocaleAnalysis.getInstance().getCurrentState().getSample();
                if (!TextUtils.isEmpty(sampleServerId)) {
                    if(sampleServerId.contains("&")){
                        String[] arr = sampleServerId.split("&");
                        sampleServerId = arr[0];
                    }
                    // 传参：serverId,filename, fileMd5, previewFrom
                    String filename = FileUtils.getFileNameWithoutExtension(mContext.getString(R.string.sample_ppt_title_text));
                    // The file MD5 argument is passed as null; the display name comes from the
                    // localized title with its extension stripped.
                    NetDiskDependency.getInstance().previewFile(mContext, sampleServerId, filename, null, new FilePreViewExtra(true, FilePreViewExtra.PreviewFrom.FROM_SAMPLE));
                    DataAnalysisHelper.getInstance().getGeneralDataHelper().eventSampleOperate(1);
                }
            }

            @Override
            public void onDel() {
                // Once stored, isSampleDel returns true, so later handle drags no longer move the
                // drawer. showOrHideSample(false) slides the drawer back up to the top view's
                // bottom.
                App.getPreferences().edit().putBoolean(SAMPLE_DEL_KEY, true).apply();
                mSampleView.setVisibility(GONE);
                showOrHideSample(false);
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventSampleDel();
            }
        });
        // Always returns true so the handle container receives the whole gesture, including the
        // later move and up events.
        mDrawerHandleContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        lastY = downY;
                        isMove = false;
                        mIvDrawerHandle.setPressed(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getRawY();
                        // Moves under 20 px from the down point count as jitter, so a slightly
                        // shaky tap still reaches onDrawerHandleClick on release.
                        if (Math.abs(moveY - downY) < 20) {
                            return true;
                        }
                        isMove = true;
                        // Dragging moves the drawer only when it is closed and idle, initBottomPos
                        // has run, and the sample has not been deleted.
                        if (!mIsDrawerOpen && !mIsDrawerTranslating && mTopView != null && mContentView != null && !isSampleDel()) {
                            // Incremental distance since the previous move event, so the drawer
                            // follows the finger rather than jumping to the total offset.
                            float dis = moveY - lastY;
                            // Direction of the whole drag: more than 5 px below the down point
                            // means reveal, anything else means hide.
                            isSampleShow = (moveY - downY) > 5;
                            if (isSampleShow) {
                                mSampleView.setBackgroundColor(mSampleBgColor);
                                mContentView.setBackgroundColor(mSampleBgColor);
                                mSampleMask.setVisibility(VISIBLE);
                            }
                            // Translation is clamped between the top view's bottom and that plus
                            // the sample height. E.g. bottom 200 and sample 300 keep it within
                            // [200, 500]; a 50 px move from 220 gives 270.
                            float dy = mDrawer.getTranslationY() + dis;
                            float sy = mTopView.getBottom();
                            if (dy < sy)
                                dy = sy;
                            float ey = sy + mSampleView.getMeasuredHeight();
                            if (dy > ey)
                                dy = ey;
                            mDrawer.setTranslationY(dy);
                            lastY = moveY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIvDrawerHandle.setPressed(false);
                        // A cancelled gesture never counts as a tap, even without movement.
                        if (!isMove && event.getAction() != MotionEvent.ACTION_CANCEL) {
                            onDrawerHandleClick();
                        }
                        // On release after a drag the drawer snaps. A drag shorter than 40% of the
                        // sample height undoes the direction, otherwise it is committed. With
                        // height 300 the threshold is 120: dragging down 100 hides the sample,
                        // dragging down 150 shows it.
                        if (!mIsDrawerOpen && !mIsDrawerTranslating && mTopView != null && mContentView != null && !isSampleDel() && isMove) {
                            if (Math.abs(lastY - downY) < mSampleView.getMeasuredHeight() * 0.4) {
                                showOrHideSample(!isSampleShow);
                            } else {
                                showOrHideSample(isSampleShow);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Stores the flag before the null check, so a call made before initBottomPos still decides the
     * state initBottomPos later applies. The drawer animates over 150 ms from its current
     * translation to either the top view's bottom or that plus the sample height. The sample and
     * content backgrounds switch to a flat color with the mask visible, or back to the drawable
     * with the mask gone.
     */
    private void showOrHideSample(boolean isShow) {
        isSampleShow = isShow;
        if (mTopView == null || mContentView == null)
            return;
        float dy;
        if (!isShow) {
            dy = mTopView.getBottom();
        } else {
            dy = mTopView.getBottom() + mSampleView.getMeasuredHeight();
        }
        float curTranslationY = mDrawer.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mDrawer, TRANSLATION_Y, curTranslationY, dy);
        animator.setDuration(150);
        animator.start();
        if (isSampleShow) {
            mSampleView.setBackgroundColor(mSampleBgColor);
            mContentView.setBackgroundColor(mSampleBgColor);
            mSampleMask.setVisibility(VISIBLE);
        } else {
            mSampleView.setBackgroundResource(R.drawable.bg_main_new);
            mContentView.setBackgroundResource(R.drawable.bg_main_new);
            mSampleMask.setVisibility(GONE);
        }
    }

    /**
     * openDrawer and closeDrawer ignore calls while animating, so rapid taps cannot stack
     * animations.
     */
    private void onDrawerHandleClick() {
        if (!mDrawerEnabled) {
            return;
        }

        if (!mIsDrawerOpen) {
            openDrawer();
        } else {
            closeDrawer();
        }
    }

    /**
     * Tapping the drawer closes any swiped-open list item menu, and tapping the mask outside
     * closes the drawer.
     */
    private void initDrawer() {
        mDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvLinkList.smoothCloseMenu();
            }
        });

        mMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
    }

    /**
     * Reads getBottom and getHeight, so it needs views already laid out; before layout these are
     * zero. E.g. top view bottom 400 and title bar bottom 100 give a translate distance of 300.
     */
    public void initBottomPos(View contentView, View topView, TitleBar titleBar) {
        mContentView = contentView;
        mTopView = topView;
        mSampleView.setY(topView.getBottom());
        mTranslateDistance = topView.getBottom() - titleBar.getBottom() + SHADOW_HEIGHT;

        int drawerHandleContainerHeight = mDrawerHandleContainer.getHeight();

        // Closed height is what is left under the top view and above the connect buttons, e.g.
        // 1000 - 300 - 120 = 580. The open height adds the translate distance, so 580 + 300.4
        // rounds to 880.
        int drawerHeightClose = contentView.getHeight() - topView.getHeight() - mConnectContainer.getHeight();
        // float 四舍五入取整
        int drawerHeightOpen = (int) (drawerHeightClose + mTranslateDistance + 0.5f);
        // 设置抽屉高度, 换成 float 直接setheight 会不准
        ViewGroup.LayoutParams drawerParams = mDrawer.getLayoutParams();
        drawerParams.height = drawerHeightOpen;
        mDrawer.setLayoutParams(drawerParams);

        // A sample that is visible keeps its current shown or hidden flag, but a hidden one always
        // positions the drawer directly under the top view.
        if (mSampleView.getVisibility() == VISIBLE && isSampleShow) {
            showOrHideSample(true);
        } else {
            showOrHideSample(false);
        }

        //布置连接信息布局中图片缩放需要的宽高，主要是为了缩小连接信息布局缩放图片，使其保持居中。
        ViewGroup.LayoutParams guideViewParams = mConnectGuidView.getLayoutParams();
        int guideMarginBottom = ViewUtils.dpToPx(mContext, 15);
        // Guide height is the closed drawer height minus the handle and a 15 dp bottom margin.
        guideViewParams.height = drawerHeightClose - drawerHandleContainerHeight - guideMarginBottom;
        mConnectGuidView.setLayoutParams(guideViewParams);
        int guidePicZoomTvHeight = ViewUtils.dpToPx(mContext, 16);
        int spaceHeight = ViewUtils.dpToPx(mContext, 20);
        float guidePicZoomHeight = guideViewParams.height - guidePicZoomTvHeight - spaceHeight;
        int guidPicOriginHeight = ViewUtils.dpToPx(mContext, 104);
        // The picture gets the guide height minus 16 dp for text and 20 dp of spacing. If that is
        // under its 104 dp natural height it is scaled down uniformly, e.g. 78 of 104 gives 0.75.
        if (guidePicZoomHeight < guidPicOriginHeight) {
            // 需要缩小该图片, 注意高宽比例应该一致
            float scale = guidePicZoomHeight / guidPicOriginHeight;
            ViewGroup.LayoutParams lp = mGuidZoomView.getLayoutParams();
            lp.height = (int) guidePicZoomHeight;
            mGuidZoomView.setLayoutParams(lp);
            mGuidZoomView.setScale(scale);
        }
        // Puts the list and handle into the closed state, which also reports a close event.
        onDrawerClosed();
    }

    public void closeDrawer() {
        closeDrawer(CLOSE_ANIM_DURATION_MILLS);
    }

    /**
     * Returns when already closed or animating. The distance matches the one openDrawer subtracts
     * for the same isSampleShow, so closing returns the drawer to where it started. The mask is
     * hidden at once, while openDrawer shows it only after its animation ends.
     */
    public void closeDrawer(long durationMills) {
        if (mIsDrawerTranslating || !mIsDrawerOpen)
            return;

        mSampleMask.setVisibility(isSampleShow ? VISIBLE : GONE);
        float curTranslationY = mDrawer.getTranslationY();
        float willDisTranslation = !isSampleShow ? mTranslateDistance : mTranslateDistance + mSampleView.getMeasuredHeight();
        float toTranslationY = curTranslationY + willDisTranslation;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mDrawer, TRANSLATION_Y, curTranslationY, toTranslationY);
        animator.setDuration(durationMills);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsDrawerTranslating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDrawerOpen = false;
                mIsDrawerTranslating = false;
                onDrawerClosed();
            }
        });
        animator.start();

        mMaskView.setVisibility(GONE);
    }

    /**
     * Disables list scrolling and jumps back to the first item, then flips the handle icon to
     * point up.
     */
    private void onDrawerClosed() {
        mLvLinkList.setScrollEnabled(false);

        updateLinkListItemVisibility();
        mLvLinkList.setSelection(0);


        mIvDrawerHandle.setImageResource(R.drawable.selector_btn_drawer_arrow_up);//更改成向上的箭头

        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventOpenOrCloseConnectDrawer(false);
    }

    public void openDrawer() {
        openDrawer(OPEN_ANIM_DURATION_MILLS);
    }

    /**
     * onDrawerPreOpen shows every list item before the slide starts, so the list is already full
     * while moving. E.g. translate distance 300 and a shown 200 px sample move translation from
     * 600 to 100, which is the title bar's bottom.
     */
    public void openDrawer(long durationMills) {
        if (mIsDrawerTranslating || mIsDrawerOpen)
            return;

        onDrawerPreOpen();

        mSampleMask.setVisibility(GONE);

        float curTranslationY = mDrawer.getTranslationY();
        float willDisTranslation = !isSampleShow ? mTranslateDistance : mTranslateDistance + mSampleView.getMeasuredHeight();
        float toTranslationY = curTranslationY - willDisTranslation;

        ObjectAnimator animator = ObjectAnimator.ofFloat(mDrawer, TRANSLATION_Y, curTranslationY, toTranslationY);
        animator.setDuration(durationMills);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsDrawerTranslating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDrawerOpen = true;
                mIsDrawerTranslating = false;
                onDrawerOpened();
            }
        });
        animator.start();
    }

    private void onDrawerPreOpen() {
        getLinkListView().setIsShowOnlyTopOneItem(false);
    }

    private void onDrawerOpened() {
        mMaskView.setVisibility(VISIBLE);
        mLvLinkList.setScrollEnabled(true);

        updateLinkListItemVisibility();

        mIvDrawerHandle.setImageResource(R.drawable.selector_btn_drawer_arrow_down);

        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventOpenOrCloseConnectDrawer(true);
    }

    /**
     * INVISIBLE keeps the handle's space in the layout. Disabling closes an open drawer;
     * closeDrawer is a no-op when it is already closed.
     */
    private void setDrawerEnabled(boolean enabled) {
        mDrawerEnabled = enabled;
        mIvDrawerHandle.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        if (!enabled) {
            closeDrawer();
        }
    }

    public LinkListViewWrapper getLinkListView() {
        return mLinkListViewWrapper;
    }

    /**
     * For a non-empty list the sample is revealed only the first time ever; commit writes the flag
     * synchronously. When the drawer is open the flag is recorded but applied later. A null or
     * empty list skips this and still enables the drawer.
     */
    public void showLinkListView(List<LinkInfo> linkList) {
        if (linkList != null && linkList.size() > 0) {
            isSampleShow = false;
            if (App.getPreferences().getBoolean(SAMPLE_FIRST_SHOW, true)) {
                App.getPreferences().edit().putBoolean(SAMPLE_FIRST_SHOW, false).commit();
                isSampleShow = true;
            }
            if (!mIsDrawerOpen) {
                showOrHideSample(isSampleShow);
            }
        }
        getLinkListView().setLinkList(linkList);
        mConnectGuidView.setVisibility(View.GONE);
        mTopDivider.setVisibility(VISIBLE);
        mLvLinkList.setVisibility(VISIBLE);

        setDrawerEnabled(true);
    }

    /**
     * Consumes the first-show flag, so a later non-empty list will not reveal the sample
     * automatically.
     */
    public void showNoLinkView() {
        if (App.getPreferences().getBoolean(SAMPLE_FIRST_SHOW, true)) {
            App.getPreferences().edit().putBoolean(SAMPLE_FIRST_SHOW, false).commit();
        }
        mConnectGuidView.setVisibility(View.VISIBLE);
        mTopDivider.setVisibility(GONE);
        mLvLinkList.setVisibility(GONE);
        setDrawerEnabled(false);
    }

    public void showDisConnectView() {
        mConnectView.setVisibility(View.GONE);
        mDisconnectView.setVisibility(View.VISIBLE);
        updateLinkListItemVisibility();
        // Disconnecting collapses the sample unless the drawer is open.
        if (!mIsDrawerOpen) {
            showOrHideSample(false);
        }
    }

    public void showConnectView() {
        mConnectView.setVisibility(View.VISIBLE);
        mDisconnectView.setVisibility(View.GONE);
        updateLinkListItemVisibility();
    }

    public void setOnConnectListener(OnClickListener listener) {
        mConnectView.setOnClickListener(listener);
    }

    public void setOnDisconnectListener(OnClickListener listener) {
        mDisconnectView.setOnClickListener(listener);
    }

    /**
     * Only a closed drawer while connected collapses the list to its top item; otherwise every
     * item is shown.
     */
    private void updateLinkListItemVisibility() {
        if (mIsDrawerOpen) {
            getLinkListView().setIsShowOnlyTopOneItem(false);
        } else if (!GlobalParams.isConnected()) {
            getLinkListView().setIsShowOnlyTopOneItem(false);
        } else {
            getLinkListView().setIsShowOnlyTopOneItem(true);
        }
    }

    /**
     * A missing sample id counts as deleted, so every sample gesture is disabled when no sample is
     * configured.
     */
    private boolean isSampleDel() {
        return TextUtils.isEmpty(LocaleAnalysis.getInstance().getCurrentState().getSample()) ? true : App.getPreferences().getBoolean(SAMPLE_DEL_KEY, false);
    }

    /**
     * Forwards resume only when the sample card is visible.
     */
    public void onResume() {
        if (mSampleView != null && mSampleView.getVisibility() == VISIBLE) {
            mSampleView.onResume();
        }
    }
}
