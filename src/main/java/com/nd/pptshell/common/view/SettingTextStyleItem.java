/*
 * Builds a settings row with a name label, a value label, a red-dot image and a divider by
 * inflating a layout into itself. Every constructor calls init(), so the child references exist
 * before any getter is used. Callers fill in text and toggle the dot or divider on the returned
 * views.
 */
package com.nd.pptshell.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.R;

/**
 * Setting Item
 */

public class SettingTextStyleItem extends RelativeLayout {

    private RelativeLayout mRlContainer;
    private TextView mTvName;
    private TextView mTvValue;
    private ImageView mIvRedDot;
    private View mVDivider;

    public SettingTextStyleItem(Context context) {
        super(context);
        init();
    }

    public SettingTextStyleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingTextStyleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SettingTextStyleItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // With attachToRoot true the inflated views become children of this RelativeLayout, so the
        // lookups below search this view; reordering them ahead of the inflate would leave every
        // field null.
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_setting_text_style, this, true);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        // The red-dot image is found here and handed out only through getRedDotView(); its
        // visibility is left to the caller.
        mIvRedDot = (ImageView) findViewById(R.id.iv_red_dot);
        mVDivider = findViewById(R.id.v_divider);
    }

    public TextView getNameView() {
        return mTvName;
    }

    /**
     * The value label is a separate TextView from the name, so the two texts can be set
     * independently.
     */
    public TextView getValueView() {
        return mTvValue;
    }

    public ImageView getRedDotView() {
        return mIvRedDot;
    }

    public View getDividerView(){
        return mVDivider;
    }

}
