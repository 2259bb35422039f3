/*
 * Wraps a top-gravity GenericDrawerLayout, a title bar, a page-index bar and one
 * ThumblistRecyclerView that shows the thumbnails as a horizontal strip while the drawer is closed
 * and as a vertical list while it is open. Heights come from the dimensions read in the
 * constructor: revealSize adds the strip height to the title bar height, and the drawer's reveal
 * and drag sizes are set from it, dropping the strip height when the strip is collapsed. Drawer
 * state callbacks in adapterListener swap orientation, mask and indicator, then pass on to the
 * caller's listener. A tap on the page bar while closed, or a click on a dropdown view, toggles
 * the drawer through onClick.
 */
package com.nd.pptshell.thumblist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.thumb.ThumbnailView;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.GenericDrawerLayout;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 缩略图容器.
 * 
 * <p>
 * 包含 {@link com.nd.pptshell.thumblist.ThumblistRecyclerView ThumblistRecyclerView} 与抽屉
 * {@link com.nd.pptshell.ui.GenericDrawerLayout GenericDrawerLayout}
 */
public class ThumblistDrawerView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private GenericDrawerLayout mDrawerLayout;
    private View mVDropdown;
    private View mRootView;
    private TitleBar mTitleBar;
    private View mLlDropdown;
    private ThumblistRecyclerView thumblistView;

    /** Triangle indicatior of drawer */
    private View drawerIndicator;
    /** bottomMaskView when opened */
    private View bottomMaskView;

    /** PageBar height */
    private final int PAGE_BAR_HEIGHT;
    /** Horizontal list height */
    private final int HORIZONTAL_LIST_HEIGHT;

    /** 页码指示TextView */
    private TextView tvPageIndex;
    /** 灰色分割线 */
    private View devider;
    /** 渐变背景View */
    private View gradientBgView;

    /**
     * Total item count from the last loadData call, used as the denominator of the page text; it
     * stays 0 until loadData runs.
     */
    private int listItemCount;
    /**
     * Whether the horizontal strip should be shown once the drawer closes; closeDrawer applies it
     * because onOpeningDrawer forces the list visible.
     */
    private boolean mIsThumbListVisibleWhenClosed = true;
    // 横向初始状态高度
    private int revealSize;
    private ThumbListAdapter.OnItemClickListener onItemClickListener;
    private DrawerEventAdapter.DrawerStateListener drawerStateListener;
    /**
     * Scaled touch slop from ViewConfiguration, in pixels; a pointer that moves this far or more
     * on either axis no longer counts as a tap.
     */
    private int TOUCH_SLOP;
    private FrameLayout contentContainer;
    /**
     * Raw screen position of the last ACTION_DOWN, cleared on ACTION_UP; null means no gesture is
     * being tracked.
     */
    private PointF mDownPoint;
    /**
     * Set on ACTION_DOWN when the press lands inside the drawer's touch view.
     */
    private boolean mIsPointerInTouchView = false;
    /**
     * Set once a move leaves the touch slop, so the following ACTION_UP is not treated as a tap.
     */
    private boolean mIsPointerMoved = false;

    public ThumblistDrawerView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ThumblistDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumblistDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Both heights are read before init because init and its helpers use PAGE_BAR_HEIGHT and
        // HORIZONTAL_LIST_HEIGHT, which are final and must be assigned first.
        int pagebarPaddingTop = (int) context.getResources().getDimension(R.dimen.thumblist_pagebar_padding_top);
        // The page bar height includes its top padding, e.g. a 40px bar with 8px padding gives 48.
        PAGE_BAR_HEIGHT = (int) context.getResources().getDimension(R.dimen.thumblist_pagebar_height)
                + pagebarPaddingTop;
        HORIZONTAL_LIST_HEIGHT = (int) context.getResources().getDimension(R.dimen.thumblist_horizontal_height);
        init(context);
    }

    /**
     * Loading data into ThumblistDrawerView.
     * <p>
     * When data is loaded, it will automatically render it into thumblist view.
     * </p>
     * 
     * @param listItemCount
     *            total thumbnail item number
     * @param thumbnailLoadingDelegate
     *            a delegate to render each thumbnail view when needed
     */
    public void loadData(int listItemCount, ThumbListAdapter.ThumbnailLoadingDelegate thumbnailLoadingDelegate) {
        // Kept here as well as in the list, because selectItem and item clicks build the "n/total"
        // text from it.
        this.listItemCount = listItemCount;
        thumblistView.loadData(listItemCount, thumbnailLoadingDelegate);
    }

    /**
     * Loading data into ThumblistDrawerView with preset width and height for
     * each thumbnail item.
     * 
     * @param listItemCount
     *            total thumbnail item number
     * @param thumbnailWidth
     *            thumbnail width when normal
     * @param thumbnailHeight
     *            thumbnail height when normal
     * @param thumbnailLoadingDelegate
     *            a delegate to render each thumbnail view when needed
     */

    public void loadData(int listItemCount, int thumbnailWidth, int thumbnailHeight,
            ThumbListAdapter.ThumbnailLoadingDelegate thumbnailLoadingDelegate) {
        this.listItemCount = listItemCount;
        thumblistView.loadData(listItemCount, thumbnailWidth, thumbnailHeight, thumbnailLoadingDelegate);
    }

    /**
     * 获取 {@link TitleBar}.
     * 
     * @return {@link TitleBar}
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public ThumblistRecyclerView getThumblistView() {
        return thumblistView;
    }

    public void setOnItemClickListener(ThumbListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDrawerStateListener(DrawerEventAdapter.DrawerStateListener drawerStateListener) {
        this.drawerStateListener = drawerStateListener;

    }

    /**
     * Jumps straight through the layout manager, unlike the preciseScrollToPosition used when the
     * drawer opens.
     */
    public void scrollToPosition(int pos) {
        thumblistView.getLinearLayoutManager().scrollToPosition(pos);
    }

    /**
     * Select one of the items according to item position and update the page
     * index text.
     * 
     * @param itemPosition
     *            position
     */
    public void selectItem(int itemPosition) {
        thumblistView.selectItem(itemPosition);
        // Positions are zero-based and the text is one-based: position 0 with 12 items shows
        // "1/12".
        tvPageIndex.setText(String.valueOf(itemPosition + 1) + "/" + String.valueOf(listItemCount));
    }

    /**
     * Get current selected item index
     */
    public int getSelectedItem() {
        return thumblistView.getSelectedItem();
    }

    /** 展开横向缩略图列表 */
    public void expandHorizontalList() {
        mIsThumbListVisibleWhenClosed = true;
        expandHorizontalListInner();
    }

    private void expandHorizontalListInner() {
        // The visibility check makes repeat calls no-ops, so the reveal size is reset only on a
        // real change.
        if (thumblistView.getVisibility() == View.GONE) {
            // Restores the full reveal size of strip plus title bar.
            mDrawerLayout.setDrawerRevealSize(revealSize);
            mDrawerLayout.setMinDragSize(revealSize);
            thumblistView.setVisibility(VISIBLE);
        }
    }

    /** 收起横向缩略图列表 */
    public void collapseHorizontalList() {
        mIsThumbListVisibleWhenClosed = false;
        collapseHorizontalListInner();
    }

    private void collapseHorizontalListInner() {
        // Guarded so the strip height is subtracted only once; a second collapse would otherwise
        // shrink the reveal size again.
        if (thumblistView.getVisibility() == View.VISIBLE) {
            thumblistView.setVisibility(GONE);
            // E.g. a 100px strip and 50px title bar give revealSize 150, so only 50 stays
            // revealed.
            int currentRevealSize = revealSize - HORIZONTAL_LIST_HEIGHT;
            mDrawerLayout.setDrawerRevealSize(currentRevealSize);
            mDrawerLayout.setMinDragSize(currentRevealSize);
        }
    }

    public int getDrawerContentVisibility() {
        // Reads the visibility of the drawer's contentLayout child, the same view
        // setDrawerContentVisibility changes.
        return mDrawerLayout.findViewById(R.id.contentLayout).getVisibility();
    }

    /**
     * 显示或隐藏内容
     * 
     * @param visibility
     *            设置内容状态(如: {@link View#VISIBLE},{@link View#GONE})
     * @param animation
     *            是否自动添加显示隐藏动画
     */
    public void setDrawerContentVisibility(int visibility, boolean animation) {
        final View contentLayout = mDrawerLayout.findViewById(R.id.contentLayout);
        // Showing the content makes the drawer openable and removes the title bar's repeat
        // background and shadow; hiding it does the reverse and blocks opening, which onClick
        // checks before openDrawer.
        if (visibility == View.VISIBLE) {
            if (animation) {
                mTitleBar.showShadow(false);
                // With animation the visibility and background change wait for onAnimationEnd,
                // while the shadow is hidden at once.
                startSlideInAnimation(contentLayout, new AnimListenerAdatper() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTitleBar.setBackgroundDrawable(null);
                        contentLayout.setVisibility(visibility);
                    }
                });
            } else {
                contentLayout.setVisibility(visibility);
                mTitleBar.setBackgroundDrawable(null);
                mTitleBar.showShadow(false);
            }
            mDrawerLayout.setOpennable(true);
        } else {
            if (animation) {
                // The background is set before the slide-out starts and again when it ends.
                mTitleBar.setBackgroundResource(R.drawable.thumblist_bg_repeat);
                startSlideOutAnimation(contentLayout, new AnimListenerAdatper() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        contentLayout.setVisibility(visibility);
                        mTitleBar.setBackgroundResource(R.drawable.thumblist_bg_repeat);
                        mTitleBar.showShadow(true);
                    }
                });
            } else {
                contentLayout.setVisibility(visibility);
                mTitleBar.setBackgroundResource(R.drawable.thumblist_bg_repeat);
                mTitleBar.showShadow(true);
            }
            mDrawerLayout.setOpennable(false);
        }
    }

    /**
     * 设置 {@link ThumblistDrawerView} 显示与隐藏
     * 
     * @param isShow
     *            , {@link View#VISIBLE},{@link View#GONE}
     */
    public void setDrawerVisibility(int isShow) {
        mDrawerLayout.setVisibility(isShow);
        // The mask is the opened drawer's (shown when it has opened, hidden when it closes): over a
        // closed drawer its dim would lie on the slide and take its taps.
        bottomMaskView.setVisibility(isDrawerOpened() ? isShow : GONE);
        // When the drawer is hidden the title bar gets its shadow and repeat background, and loses
        // them when it is shown.
        mTitleBar.showShadow(isShow!=VISIBLE);
        mTitleBar.setBackgroundDrawable(isShow!=VISIBLE?getResources().getDrawable(R.drawable.thumblist_bg_repeat):null);
    }

    public void setDrawerClickable(boolean isClickable) {
        mDrawerLayout.setClickable(isClickable);
    }

    public boolean isDrawerOpened() {
        return mDrawerLayout.isOpened();
    }
    
    public void openDrawer(boolean anim) {
        // The open is delegated to the drawer layout; the shown state changes for an open happen
        // in adapterListener.
        mDrawerLayout.open(anim);
    }

    public void openDrawer() {
        openDrawer(true);
    }
    
    /** 
     * 关闭展开的选择框
     */
    public void closeDrawer(boolean anim) {
        // 按关闭后的横向列表状态, 先展开或收起横向列表再关闭选择框
        if (mIsThumbListVisibleWhenClosed) {
            expandHorizontalListInner();
        } else {
            collapseHorizontalListInner();
        }
        mDrawerLayout.close(anim);
    }
    
    /** 关闭展开的选择框 */
    public void closeDrawer() {
        closeDrawer(true);
    }

    /**
     * 获取当前的高度
     * 
     * @return int
     */
    public int getCurrentDrawerRevealSize() {
        // Adds the page bar to the stored reveal size and drops the strip height when the strip is
        // hidden, e.g. 150 + 48 = 198 shown, 98 collapsed.
        int revealSize = this.revealSize + PAGE_BAR_HEIGHT;
        if (thumblistView.getVisibility() != View.VISIBLE) {
            revealSize -= HORIZONTAL_LIST_HEIGHT;
        }
        return revealSize;
    }
    
    /**
     * 获取默认的高度
     * 
     * @return int
     */
    public int getDefaultDrawerRevealSize() {
        // Always counts the strip, whatever its current visibility.
        return revealSize + PAGE_BAR_HEIGHT;
    }

    private void init(Context context) {
        TOUCH_SLOP = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // Inflates the drawer layout as children of this FrameLayout; every lookup below depends
        // on that layout.
        mRootView = inflate(context, R.layout.thumblist_drawer_view, this);
        tvPageIndex = (TextView) mRootView.findViewById(R.id.tv_page_index);
        devider = mRootView.findViewById(R.id.devide_line);
        // The divider and gradient start invisible and are shown only while the drawer is open.
        devider.setVisibility(View.INVISIBLE);
        gradientBgView = mRootView.findViewById(R.id.view_gradient_bg);
        gradientBgView.setVisibility(View.INVISIBLE);
        bottomMaskView = mRootView.findViewById(R.id.bottom_mask_view);
        bottomMaskView.setOnClickListener(this);
        bottomMaskView.setVisibility(View.GONE);
        drawerIndicator = mRootView.findViewById(R.id.drawer_indicator);
        mLlDropdown = mRootView.findViewById(R.id.ll_dropdown);
        mLlDropdown.setOnClickListener(this);
        // Unlike the lookups around it, this one searches this view instead of mRootView.
        mVDropdown = findViewById(R.id.v_dropdown);
        mVDropdown.setOnClickListener(this);
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.titleBar);
        mTitleBar.showBackground(false);
        mTitleBar.showInlineStatusBar(true);
        // The title bar height offsets both the gradient and the content container so neither sits
        // under the title bar.
        int titleBarHeight = mTitleBar.getTitleBarHeight();
        ((MarginLayoutParams) gradientBgView.getLayoutParams()).topMargin = titleBarHeight;
        contentContainer = (FrameLayout) mRootView.findViewById(R.id.fl_content_container);
        contentContainer.setPadding(0, titleBarHeight, 0, 0);
        // The closed drawer shows the title bar area plus the horizontal strip.
        revealSize = HORIZONTAL_LIST_HEIGHT + titleBarHeight;
        // The drawer must exist before the list is added, and revealSize must be set before both.
        initDrawerLayout(revealSize, titleBarHeight);
        initThumblistRecylerView(context);
    }

    /**
     * Receives drawer state changes through DrawerEventAdapter, updates this view first, then
     * forwards each event to drawerStateListener if one is set.
     */
    private DrawerEventAdapter.DrawerStateListener adapterListener = new DrawerEventAdapter.DrawerStateListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onOpeningDrawer() {

            mTitleBar.showBackground(true);
            mTitleBar.showShadow(false);
            devider.setVisibility(View.VISIBLE);
            gradientBgView.setVisibility(View.VISIBLE);
            // The list turns vertical and is forced visible while opening, even if the strip was
            // collapsed, so the full list can be browsed.
            thumblistView.setOrientation(LinearLayout.VERTICAL);
            thumblistView.preciseScrollToPosition(thumblistView.getSelectedItem());
            thumblistView.setVisibility(View.VISIBLE);
            if (drawerStateListener != null) {
                drawerStateListener.onOpeningDrawer();
            }
        }

        @Override
        public void onOpenedDrawer() {

            // Once fully open, the drawer gets the mask color and the bottom mask becomes tappable
            // to close it.
            mDrawerLayout.setBackgroundResource(R.color.thumblist_drawer_mask_color);
            bottomMaskView.setVisibility(View.VISIBLE);
            // The indicator turns 180 degrees over 300 ms and turns back on close.
            drawerIndicator.animate().rotation(180).setDuration(300).start();
            if (drawerStateListener != null) {
                drawerStateListener.onOpenedDrawer();
            }
        }

        @Override
        public void onClosingDrawer() {
            // Stops any fling before the list changes orientation in onClosedDrawer.
            thumblistView.forceStopFling();
            mDrawerLayout.setBackgroundColor(Color.TRANSPARENT);
            bottomMaskView.setVisibility(View.GONE);
            if (drawerStateListener != null) {
                drawerStateListener.onClosingDrawer();
            }
        }

        @Override
        public void onClosedDrawer() {
            devider.setVisibility(View.INVISIBLE);
            gradientBgView.setVisibility(View.INVISIBLE);

            // Restores item size and horizontal orientation, then scrolls the strip back to the
            // selected item.
            thumblistView.scaleToNormalSize();
            thumblistView.setOrientation(LinearLayout.HORIZONTAL);
            scrollToPosition(thumblistView.getSelectedItem());
            drawerIndicator.animate().rotation(0).setDuration(300).start();
            if (drawerStateListener != null) {
                drawerStateListener.onClosedDrawer();
            }
        }
    };

    private void initDrawerLayout(int drawerRevealSize, int topMargin) {
        mDrawerLayout = (GenericDrawerLayout) mRootView.findViewById(R.id.drawer);
        mDrawerLayout.setDrawerGravity(Gravity.TOP);
        mDrawerLayout.setDrawerRevealSize(drawerRevealSize);
        mDrawerLayout.setMinDragSize(drawerRevealSize);
        // The page bar height is the touch area in both the open and closed states.
        mDrawerLayout.setTouchSizeOfClosed(PAGE_BAR_HEIGHT);
        mDrawerLayout.setTouchSizeOfOpened(PAGE_BAR_HEIGHT);

        // The adapter gets the default reveal height, revealSize plus page bar, the same value as
        // getDefaultDrawerRevealSize.
        DrawerEventAdapter drawerEventAdapter = new DrawerEventAdapter(mContext, revealSize + PAGE_BAR_HEIGHT,
            adapterListener);
        mDrawerLayout.setDrawerCallback(drawerEventAdapter);
        // Dragging is turned off here; the shown code opens and closes the drawer through
        // openDrawer, closeDrawer and onClick.
        mDrawerLayout.setDragEnabled(false);

    }

    private ThumbListAdapter.OnItemClickListener onThumblistItemClickListener = new ThumbListAdapter.OnItemClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(ThumbnailView itemImage, int position) {
            // Clicks during a drawer slide are dropped, so neither the page text nor the caller's
            // listener sees them.
            if (!mDrawerLayout.isDrawerTranslating()) {
                tvPageIndex.setText(String.valueOf(position + 1) + "/" + String.valueOf(listItemCount));
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(itemImage, position);
                }
            }
        }
    };

    private void initThumblistRecylerView(Context context) {
        // The list is inflated without a parent, so its size and margins come from the
        // LayoutParams built below.
        thumblistView = (ThumblistRecyclerView) LayoutInflater.from(context).inflate(
            R.layout.thumblist_recycler_view, null);
        thumblistView.setOnItemClickListener(onThumblistItemClickListener);
        // 高度为横向列表高度
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, HORIZONTAL_LIST_HEIGHT);

        // 底部留出页码栏高度加22dp
        lp.setMargins(0, 0, 0, PAGE_BAR_HEIGHT + ScreenUtils.dp2px(mContext, 22.0F));
        contentContainer.addView(thumblistView, lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Tap tracking runs only while the drawer is closed and the drawer reports a touch view.
        if (!mDrawerLayout.isOpened() && mDrawerLayout != null && mDrawerLayout.getTouchView() != null) {
            View touchView = mDrawerLayout.getTouchView();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mIsPointerInTouchView = mIsPointerMoved = false;
                    // Screen coordinates are used on both sides, the view rect and
                    // getRawX/getRawY, so the hit test ignores this view's own offset.
                    RectF rect = ScreenUtils.getViewRect(touchView);
                    if (rect.contains(event.getRawX(), event.getRawY())) {
                        mIsPointerInTouchView = true;
                    }
                    mDownPoint = new PointF(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no recorded down point is ignored.
                    if (mDownPoint != null) {
                        float deltaX = Math.abs(mDownPoint.x - event.getRawX());
                        float deltaY = Math.abs(mDownPoint.y - event.getRawY());
                        // Example with a slop of 8px: a move of 5px across and 10px down fails the
                        // Y test, so it counts as moved.
                        boolean inTouchSlopX = deltaX < TOUCH_SLOP;
                        boolean inTouchSlopY = deltaY < TOUCH_SLOP;
                        boolean inTouchSlop = inTouchSlopX && inTouchSlopY;
                        if (!inTouchSlop) {
                            mIsPointerMoved = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mDownPoint = null;
                    if (mIsPointerInTouchView && !mIsPointerMoved) {
                        // A press that began in the touch view and never left the slop counts as a
                        // tap on the dropdown, which toggles the drawer in onClick.
                        mLlDropdown.performClick();
                        // 点击已处理, 以取消事件分发给子View
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        // Children receive the cancel in place of the up, so none of them also
                        // handles this tap.
                        return super.dispatchTouchEvent(event);
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // A tap on the mask closes an open drawer at once, without animation.
        if (v.getId() == R.id.bottom_mask_view) {
            if (isDrawerOpened()) {
                closeDrawer(false);
            }
        } else if (v.getId() == R.id.ll_dropdown
                   || v.getId() == R.id.v_dropdown) {

            // The dropdown closes an open drawer, or opens a closed one only when
            // setDrawerContentVisibility allowed it.
            if (isDrawerOpened()) {
                closeDrawer(false);
            } else if (mDrawerLayout.isOpennable()) {
                openDrawer(false);
            }
        }
    }

    /**
     * No-op AnimationListener, so callers override just onAnimationEnd, as
     * setDrawerContentVisibility does.
     */
    public static class AnimListenerAdatper implements Animation.AnimationListener {
        public AnimListenerAdatper() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void startSlideInAnimation(View view, Animation.AnimationListener animListener) {
        Animation slide = AnimationUtils.loadAnimation(mContext, R.anim.thumblist_anim_hrz_list_in);
        slide.setAnimationListener(animListener);
        // Clears any animation still on the view before the new slide starts.
        view.clearAnimation();
        view.startAnimation(slide);
    }

    private void startSlideOutAnimation(View view, Animation.AnimationListener animListener) {
        Animation slide = AnimationUtils.loadAnimation(mContext, R.anim.thumblist_anim_hrz_list_out);
        slide.setAnimationListener(animListener);
        view.clearAnimation();
        view.startAnimation(slide);
    }
}
