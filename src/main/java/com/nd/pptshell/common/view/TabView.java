/*
 * Draws a row of equal-width radio-button tabs with an indicator image that slides under the
 * checked tab. setTabItemList builds the buttons. A check, whether from a touch, selectTabItem or
 * the first-layout callback, goes through the group's listener. The listener recomputes sizes,
 * moves the indicator to the centre of that tab and reports a changed index. mCurrentTabIndex
 * (1-based) and the cached half-widths are shared by the listener, onLayout and the animation
 * code. onLayout places the indicator without animation while its x is still 0.
 */
package com.nd.pptshell.common.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nd.pptshell.common.R;
import com.nd.pptshell.common.util.ViewUtil;

import java.util.List;

/**
 * 类TabView 描述: 带滑动指示器的TabView
 */
public class TabView extends RelativeLayout {

    private RadioGroup rgTabItemContainer;
    private ImageView ivIndicator;
    /**
     * tab item index，用于判断哪个tab被选中了(Index从一开始)
     */
    private byte mCurrentTabIndex = 1;
    /**
     * 子View平均宽度的一半
     */
    private float mAverageOfWidth, mHaftOfIndicatorWidth;

    private ObjectAnimator mTranslationAnimator;

    private final long ANIMATION_DURATION_MILLIS = 300L;

    private OnTabSelectChangeListener mOnTabSelectChangeListener;

    public interface OnTabSelectChangeListener {
        void onTabSelectChange(byte tabIndex, boolean fromUserOperation);
    }

    public TabView(Context context) {
        super(context);
        initView();
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 加载布局，监听tab选中变化，并在首次布局完成后选中当前tab
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_tab_view, this, true);
        rgTabItemContainer = (RadioGroup) findViewById(R.id.rg_tab_item_container);
        ivIndicator = (ImageView) findViewById(R.id.iv_indicator);
        rgTabItemContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Integer tabIndex = getTabIndexById(checkedId);
                // clearCheck() also fires this listener with -1, which maps to no tab, so that
                // event is ignored; an empty group is skipped too.
                if (tabIndex != null && rgTabItemContainer.getChildCount() != 0) {
                    long animationDuration = 0;
                    // While the indicator still sits at x 0 it has not been placed, so the first
                    // move jumps there instantly instead of sliding.
                    if (ivIndicator.getX() != 0) {
                        animationDuration = ANIMATION_DURATION_MILLIS;
                    }
                    calculateViewSize();
                    moveIndicatorByIndex(tabIndex, animationDuration);
                    RadioButton tabItem = (RadioButton) group.findViewById(checkedId);
                    boolean fromUserOperation = false;
                    if (tabItem != null) {
                        // A button is pressed only during a touch, so this flag separates user
                        // taps from checks made in code.
                        fromUserOperation = tabItem.isPressed();
                    }
                    dispatchTabSelectChange(tabIndex.byteValue(), fromUserOperation);
                }
            }
        });

        // After the first layout, clearing then re-checking the current tab makes the group raise
        // a check change even if that button was already checked, which runs the listener above.
        ViewUtil.getViewSize(this, new ViewUtil.OnLayoutCallback() {
            @Override
            public void onLayout(int width, int height) {
                Integer tabId = getTabIdByIndex(mCurrentTabIndex);
                if (tabId != null) {
                    rgTabItemContainer.clearCheck();
                    rgTabItemContainer.check(tabId);
                }
            }
        });
    }

    /**
     * Linear search over the group's children; returns the 1-based position, or null when no child
     * has the id.
     */
    private Integer getTabIndexById(int id) {
        for (int i = 0; i < rgTabItemContainer.getChildCount(); i++) {
            if (rgTabItemContainer.getChildAt(i).getId() == id) {
                return i + 1;
            }
        }
        return null;
    }

    /**
     * Rejects 0, negatives and indexes past the child count, so callers get null instead of an
     * out-of-range child.
     */
    private Integer getTabIdByIndex(int index) {
        if (index <= 0 || index > rgTabItemContainer.getChildCount()) {
            return null;
        }
        return rgTabItemContainer.getChildAt(index - 1).getId();
    }

    private void calculateViewSize() {
        // Halves the per-tab width because the buttons share the width equally by weight. Example:
        // width 600 with 3 tabs gives 600 / 6 = 100.
        mAverageOfWidth = (getWidth() * 1.0f) / (rgTabItemContainer.getChildCount() * 2);
        // The indicator's half-width is cached once it is non-zero; before the indicator is
        // measured it reads 0 and is retried next time.
        if (mHaftOfIndicatorWidth == 0) {
            mHaftOfIndicatorWidth = ivIndicator.getWidth() / 2f;
        }
    }

    private void moveIndicatorByIndex(int index, long animDuration) {
        // Cancelling the running animator stops two animations fighting over x; the new one starts
        // from wherever the indicator currently is.
        if (mTranslationAnimator != null) {
            mTranslationAnimator.cancel();
        }
        // Centre of tab n is the half-width times (2n - 1), minus half the indicator. Example:
        // half-width 100 and indicator half 20 give tab 1 at 80, tab 2 at 280 and tab 3 at 480.
        float dX = mAverageOfWidth * (((index - 1) * 2) + 1) - mHaftOfIndicatorWidth;
        mTranslationAnimator = ObjectAnimator.ofFloat(ivIndicator, "x", ivIndicator.getX(), dX);
        mTranslationAnimator.setDuration(animDuration);
        mTranslationAnimator.start();
        mTranslationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Reveals the indicator once it has been moved off x 0 and is not visible.
                if ((ivIndicator.getVisibility() != View.VISIBLE)
                        && (ivIndicator.getX() != 0)) {
                    ivIndicator.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void dispatchTabSelectChange(byte tabIndex, boolean fromUserOperation) {
        // The listener is told only about a real change of index; the update happens before the
        // callback, so getCurrentTabIndex() already returns the new tab inside it.
        if (mCurrentTabIndex != tabIndex) {
            mCurrentTabIndex = tabIndex;
            if (mOnTabSelectChangeListener != null) {
                mOnTabSelectChangeListener.onTabSelectChange(tabIndex, fromUserOperation);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Until the indicator has been placed, each layout pass recomputes sizes and jumps it
        // under the current tab with zero duration.
        if (ivIndicator.getX() == 0) {
            calculateViewSize();
            moveIndicatorByIndex(mCurrentTabIndex, 0);
        }
    }

    public void setOnTabSelectChangeListener(OnTabSelectChangeListener onTabSelectChangeListener) {
        this.mOnTabSelectChangeListener = onTabSelectChangeListener;
    }

    public byte getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * 设置Tab文字
     *
     * @param itemList 用于设置Tab文字的列表
     */
    public void setTabItemList(List<String> itemList) {
        rgTabItemContainer.removeAllViews();
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            RadioButton tabItem = new RadioButton(getContext());
            tabItem.setGravity(Gravity.CENTER);
            tabItem.setText(itemList.get(i));
            tabItem.setBackgroundDrawable(null);
            tabItem.setButtonDrawable(android.R.color.transparent);
            tabItem.setTextColor(getResources().getColorStateList(R.color.clock_tab_item_text));
            tabItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            // Zero width with weight 1 gives every tab the same width, which the indicator maths
            // in calculateViewSize relies on.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            rgTabItemContainer.addView(tabItem, lp);
        }
    }

    /**
     * 选中指定下标的tab，配合
     * @see #setTabItemList(List)
     * 的List使用
     *
     * @param index 需要选中界面的tab的下标(从1开始)
     */
    public void selectTabItem(int index) {
        // Clearing first ensures setChecked raises a change even if that tab was already checked.
        // An index outside 1..count leaves nothing checked and the current index unchanged.
        rgTabItemContainer.clearCheck();
        if (index >= 1 && index <= rgTabItemContainer.getChildCount()) {
            RadioButton tabItem = (RadioButton) rgTabItemContainer.getChildAt(index - 1);
            tabItem.setChecked(true);
        }
    }

}
