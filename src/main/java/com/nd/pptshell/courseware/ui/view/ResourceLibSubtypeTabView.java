/*
 * Shows a row of five radio-button tabs that are inflated from a layout, with each button tagged
 * with its own index, and reports tab changes made by the user to one listener. Call setTitles
 * first, because it makes the titled buttons visible and fills mTitles, which the name, selection
 * and badge methods read. A click updates the shared current index and notifies the listener.
 * Selecting a tab from code only checks the button. A badge count is added after a title as a
 * smaller, tinted, shifted suffix.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibSubtypeTabView extends RelativeLayout implements View.OnClickListener {
    private OnTabChangeListener mOnTabChangeListener;
    private RadioButton mTab1RadioButton;
    private RadioButton mTab2RadioButton;
    private RadioButton mTab3RadioButton;
    private RadioButton mTab4RadioButton;
    private RadioButton mTab5RadioButton;
    /**
     * Holds the five buttons in tag order, so a button's list position equals the index stored in
     * its tag.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<>();

    /**
     * 当前标签的索引，与 mTitles 对应
     */
    private int mCurrentTabIndex = 0;
    /**
     * Stays null until setTitles succeeds; while it is null, getCurrentTabName returns an empty
     * string and updateResourceNumber does nothing.
     */
    private String[] mTitles;


    public ResourceLibSubtypeTabView(Context context) {
        super(context);
        initView();
    }

    public ResourceLibSubtypeTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ResourceLibSubtypeTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ResourceLibSubtypeTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Accepts from one title up to one fewer than the number of buttons (four of five). Null or
     * any other count leaves the titles and buttons unchanged.
     */
    public void setTitles(String... titles) {
        if (titles == null || titles.length <= 0 || titles.length >= mRadioButtons.size())
            return;
        this.mTitles = titles;
        for (int i = 0; i < titles.length; i++) {
            mRadioButtons.get(i).setText(titles[i]);
            mRadioButtons.get(i).setVisibility(VISIBLE);
        }
    }

    /**
     * onClick parses the tags 0 to 4 set here back into an index, so the list order below must
     * match them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_resource_lib_subtype_tab, this, true);

        mTab1RadioButton = (RadioButton) findViewById(R.id.rb_tab_1);
        mTab1RadioButton.setTag(0);

        mTab2RadioButton = (RadioButton) findViewById(R.id.rb_tab_2);
        mTab2RadioButton.setTag(1);

        mTab3RadioButton = (RadioButton) findViewById(R.id.rb_tab_3);
        mTab3RadioButton.setTag(2);

        mTab4RadioButton = (RadioButton) findViewById(R.id.rb_tab_4);
        mTab4RadioButton.setTag(3);

        mTab5RadioButton = (RadioButton) findViewById(R.id.rb_tab_5);
        mTab5RadioButton.setTag(4);

        mTab1RadioButton.setOnClickListener(this);
        mTab2RadioButton.setOnClickListener(this);
        mTab3RadioButton.setOnClickListener(this);
        mTab4RadioButton.setOnClickListener(this);
        mTab5RadioButton.setOnClickListener(this);

        mRadioButtons.add(mTab1RadioButton);
        mRadioButtons.add(mTab2RadioButton);
        mRadioButtons.add(mTab3RadioButton);
        mRadioButtons.add(mTab4RadioButton);
        mRadioButtons.add(mTab5RadioButton);
    }


    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.mOnTabChangeListener = onTabChangeListener;
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * Checks the button and stores the index without calling the listener. An index equal to the
     * current one, or past the titles or the buttons, is ignored. Needs setTitles to have run,
     * since it reads mTitles.length.
     */
    public void setCurrentTabIndex(int currentTabIndex) {
        if (currentTabIndex < mTitles.length && currentTabIndex < mRadioButtons.size() && currentTabIndex != mCurrentTabIndex) {
            mRadioButtons.get(currentTabIndex).setChecked(true);
            mCurrentTabIndex = currentTabIndex;
        }
    }

    public String getCurrentTabName() {
        return mTitles != null && mCurrentTabIndex >= 0 && mCurrentTabIndex < mTitles.length ? mTitles[mCurrentTabIndex] : "";
    }

    @Override
    public void onClick(View v) {
        // The tag set in initView gives the clicked tab's index. Clicking the tab that is already
        // current fires no callback.
        int clickIndex = Integer.valueOf(v.getTag().toString());
        if (clickIndex >= 0 && clickIndex < mRadioButtons.size() && mCurrentTabIndex != clickIndex) {
            mCurrentTabIndex = clickIndex;
            if (mOnTabChangeListener != null) {
                mOnTabChangeListener.onTabSelectChange(mCurrentTabIndex);
            }
        }
    }

    /**
     * Replaces the button text with the title plus a count; indexes without both a button and a
     * title are ignored, and a negative number restores the plain title.
     */
    public void updateResourceNumber(int resTypeIndex, int number) {
        if (resTypeIndex >= 0 && resTypeIndex < mRadioButtons.size()
                && mTitles != null && resTypeIndex < mTitles.length) {
            mRadioButtons.get(resTypeIndex).setText(formatBadgeText(mTitles[resTypeIndex], number));
        }
    }

    /**
     * Example: Video with 1234 gives Video（999+）. All three spans cover positions 5 to 11, so only
     * the bracketed count is restyled.
     */
    private SpannableString formatBadgeText(String resourceTypeName, int number) {
        SpannableString ss;
        if (number < 0) {
            ss = new SpannableString(resourceTypeName);
        } else {
            String numberStr = number > 999 ? "999+" : number + "";
            String numberFormatStr = String.format("（%s）", numberStr);
            String content = resourceTypeName + numberFormatStr;
            ss = new SpannableString(content);
            ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(getContext(), 10)),
                    resourceTypeName.length(),
                    content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#A69D8B")),
                    resourceTypeName.length(),
                    content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new CenterVerticalSpan(),
                    resourceTypeName.length(),
                    content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Adds a quarter of ascent plus descent to the baseline when measuring and when drawing, so
     * layout and rendering agree. Example: ascent -20 and descent 5 give -3.75, which the cast
     * turns into -3, raising the text 3 pixels.
     */
    public class CenterVerticalSpan extends MetricAffectingSpan {
        @Override
        public void updateMeasureState(@NonNull TextPaint textPaint) {
            textPaint.baselineShift += getBaselineShift(textPaint);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.baselineShift += getBaselineShift(textPaint);
        }

        private int getBaselineShift(TextPaint tp) {
            return (int) ((tp.ascent() + tp.descent()) / 4f);
        }
    }

    /**
     * Called only from onClick, never for a change made through setCurrentTabIndex.
     */
    public interface OnTabChangeListener {
        /**
         * @param tabIndex 当前标签索引，与 mTitles 对应
         */
        void onTabSelectChange(int tabIndex);
    }
}
