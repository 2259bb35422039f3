/*
 * A two-tab selector built from two TextViews laid side by side, using left and right background
 * drawables for the selected and unselected states. initView builds both tabs, gives them the same
 * width and paints tab 0 as selected. A click maps to position 0 or 1 and goes through setSelect,
 * which skips repeats, repaints both tabs, stores the position and can notify the
 * OnTabChangeListener. initView must run before setSelect, setOnlyOne or any click, because those
 * read leftTv and rightTv.
 */
package com.nd.pptshell.user.register.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.util.DensityUtil;

public class RegisterTab extends LinearLayout implements View.OnClickListener{

    private TextView leftTv;
    private TextView rightTv;
    private Context context;
    /**
     * Stays -1 until setSelect runs. initView paints tab 0 and resets it to -1, so a first
     * setSelect(0, ...) is not skipped as a repeat.
     */
    private int currentPos = -1;
    private int leftDrawable;
    private int rightDrawable;
    private int leftSelected;
    private int rightSelected;
    private int normalColor;
    private int selectedColor;
    private OnTabChangeListener listener;

    public RegisterTab(Context context) {
        super(context);
        init(context);
    }

    public RegisterTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the colours and drawable ids that createTextView and setSelectRes read, so it must run
     * before initView.
     */
    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);

        normalColor = Color.parseColor("#83725b");
        selectedColor = Color.parseColor("#ffffff");

        leftDrawable = R.drawable.register_left_tab_bg;
        leftSelected = R.drawable.register_left_tab_bg_selected;
        rightDrawable = R.drawable.register_right_tab_bg;
        rightSelected = R.drawable.register_right_tab_bg_selected;
    }

    /**
     * 初始化view
     */
    public void initView(String left, String right) {
        removeAllViews();
        // Each tab gets width 0 with weight 1, so the row's width is split evenly between the two
        // tabs.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;
        leftTv = createTextView();
        leftTv.setText(left);
        rightTv = createTextView();
        rightTv.setText(right);
        // An UNSPECIFIED spec measures each label at its natural single-line width, so the two
        // widths can be compared before the tabs are attached.
        int specLeft = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        leftTv.measure(specLeft, specLeft);
        rightTv.measure(specLeft, specLeft);
        int leftMeasureWidth = leftTv.getMeasuredWidth();
        int rightMeasureWidth = rightTv.getMeasuredWidth();
        // The narrower tab is widened to the wider one's width: a left width of 120px and a right
        // width of 90px sets the right tab to 120px. Equal widths leave both tabs unchanged.
        if (leftMeasureWidth > rightMeasureWidth) {
            rightTv.setWidth(leftMeasureWidth);
        } else if (leftMeasureWidth < rightMeasureWidth){
            leftTv.setWidth(rightMeasureWidth);
        }
        addView(leftTv, layoutParams);
        addView(rightTv, layoutParams);
        // Paints tab 0 directly rather than through setSelect, so no listener call happens while
        // the view is being built.
        setSelectRes(0);
        currentPos = -1;
    }

    /**
     * Hides both tabs and appends one centred label with larger text. The hidden tabs stay in the
     * layout, and each further call appends another label.
     */
    public void setOnlyOne(@StringRes int text) {
        leftTv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);
        TextView textView = createTextView();
        textView.setTextColor(Color.parseColor("#83725b"));
        textView.setTextSize(18);
        textView.setText(text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentSelected() {
        return currentPos;
    }

    /**
     * Returns early when pos equals currentPos, so the listener fires only on a real change.
     * isNotify false repaints and stores the position silently.
     */
    public void setSelect(int pos, boolean isNotify) {
        if (pos == currentPos) {
            return;
        }
        setSelectRes(pos);
        currentPos = pos;
        if (isNotify && listener != null) {
            listener.tabChange(pos);
        }
    }

    /**
     * pos 0 selects the left tab. Any other value, including -1 or 2, paints the right tab as
     * selected.
     */
    private void setSelectRes(int pos) {
        if (pos == 0) {
            leftTv.setBackgroundResource(leftSelected);
            leftTv.setTextColor(selectedColor);
            rightTv.setBackgroundResource(rightDrawable);
            rightTv.setTextColor(normalColor);
        } else {
            leftTv.setBackgroundResource(leftDrawable);
            leftTv.setTextColor(normalColor);
            rightTv.setBackgroundResource(rightSelected);
            rightTv.setTextColor(selectedColor);
        }
    }

    /**
     * Every tab gets the same 10dp padding, 14sp single-line centred text and an 82 to 102dp width
     * range. Each tab also registers this view as its click handler, which is how onClick receives
     * tab taps.
     */
    private TextView createTextView() {
        TextView textView = new TextView(context);
        int padding_v = DensityUtil.dip2px(context, 10);
        int padding_h = DensityUtil.dip2px(context, 10);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setIncludeFontPadding(false);
        textView.setMinWidth(DensityUtil.dip2px(context, 82));
        textView.setMaxWidth(DensityUtil.dip2px(context, 102));
        textView.setPadding(padding_h, padding_v, padding_h, padding_v);
        textView.setTextColor(normalColor);
        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onClick(View view) {
        // A click from any view other than the two tabs leaves pos at -1 and is ignored. A click
        // on the tab that is already selected is dropped by setSelect.
        int pos = -1;
        if (view == leftTv) {
            pos = 0;
        } else if (view == rightTv) {
            pos = 1;
        }
        if (pos == -1) {
            return;
        }
        setSelect(pos, true);
    }

    public interface OnTabChangeListener {
        void tabChange(int pos);
    }
}
