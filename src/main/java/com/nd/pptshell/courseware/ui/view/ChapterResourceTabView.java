/*
 * Shows two radio-button tabs, course list and lesson plans, inflated from a layout into this
 * RelativeLayout, and reports tab switches to one listener. Each constructor calls initView, which
 * wires both buttons to this view's onClick. A click maps to a tab index, and
 * dispatchTabSelectChange stores it and notifies the listener only when it differs from the stored
 * index. The badge setters rewrite a tab's label with an appended count in smaller, grey text.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.util.ScreenUtils;

/**
 * 同步课件资源类型切换view
 */
public class ChapterResourceTabView extends RelativeLayout implements View.OnClickListener {

    /**
     * 同步课件tab
     */
    public static final byte TAB_INDEX_COURSE_LIST = 1;
    /**
     * 备课授课tab
     */
    public static final byte TAB_INDEX_LESSON_PLANS_LIST = 2;

    private RadioButton mTvCourseTab;
    private RadioButton mTvLessonPlansTab;

    private OnTabSelectChangeListener mOnTabSelectChangeListener;

    /**
     * Starts on the course tab, so a first click on that tab fires no callback.
     */
    private byte mCurrentTabIndex = TAB_INDEX_COURSE_LIST;

    public ChapterResourceTabView(Context context) {
        super(context);
        initView();
    }

    public ChapterResourceTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChapterResourceTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChapterResourceTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Attaches the inflated children to this view (attachToRoot true), so findViewById below
        // can find both buttons; the click wiring and the badge setters depend on these fields
        // being set here.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_courseware_resource_tab, this, true);
        mTvCourseTab = (RadioButton) findViewById(R.id.tv_course_tab);
        mTvLessonPlansTab = (RadioButton) findViewById(R.id.tv_lesson_plans_tab);
        mTvCourseTab.setOnClickListener(this);
        mTvLessonPlansTab.setOnClickListener(this);
    }

    public void setOnTabSelectChangeListener(OnTabSelectChangeListener listener) {
        mOnTabSelectChangeListener = listener;
    }

    public byte getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * Clicking the already selected tab is ignored; with no listener set, the index still changes
     * but nobody is told.
     */
    private void dispatchTabSelectChange(byte tabIndex) {
        if (mCurrentTabIndex != tabIndex) {
            mCurrentTabIndex = tabIndex;
            if (mOnTabSelectChangeListener != null) {
                mOnTabSelectChangeListener.onTabSelectChange(tabIndex);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCourseTab) {
            dispatchTabSelectChange(TAB_INDEX_COURSE_LIST);
        } else if (v == mTvLessonPlansTab) {
            dispatchTabSelectChange(TAB_INDEX_LESSON_PLANS_LIST);
        }
    }

    public interface OnTabSelectChangeListener {
        /**
         * tab切换回调
         *
         * @param tabIndex
         */
        void onTabSelectChange(byte tabIndex);
    }

    /**
     * A negative count shows the bare tab name; zero or more appends the count.
     */
    public void setCoursewareBadgeNumber(int badgeNumber) {
        mTvCourseTab.setText(formatBadgeText(getContext().getString(R.string.courseware_course), badgeNumber));
    }

    public void setLessonPlansBadgeNumber(int badgeNumber) {
        mTvLessonPlansTab.setText(formatBadgeText(getContext().getString(R.string.courseware_lesson_plans), badgeNumber));
    }

    /**
     * Builds the label plus "  (n)" and styles only the appended part at 10dp in grey. Example: a
     * 2-character name with badgeNumber 1234 becomes the name plus "  (999+)", with both spans
     * covering characters 2 to 10; badgeNumber 5 gives "  (5)"; -1 gives the name unstyled.
     */
    private SpannableString formatBadgeText(String tabName, int badgeNumber) {
        SpannableString spannableString;
        if (badgeNumber < 0) {
            spannableString = new SpannableString(tabName);
        } else {
            String rsStr = String.format("  (%s)", badgeNumber > 999 ? "999+" : "" + badgeNumber);
            String tabStr = tabName + rsStr;
            spannableString = new SpannableString(tabStr);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(getContext(), 10)), tabName.length(), tabStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A69D8B")), tabName.length(), tabStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
