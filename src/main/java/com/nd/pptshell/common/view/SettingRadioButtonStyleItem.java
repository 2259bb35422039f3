/*
 * Builds a settings row holding a name label, an on/off switch and a divider by inflating a layout
 * into itself. Each constructor ends in init(), so the child references are set before any getter
 * runs. Callers change the row by working on the returned views directly.
 */
package com.nd.pptshell.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.R;

import mylib.widget.SwitchButton;

/**
 * Setting Item
 */

public class SettingRadioButtonStyleItem extends RelativeLayout {

    private RelativeLayout mRlContainer;
    private TextView mTvName;
    private SwitchButton mSbSwitch;
    private View mVDivider;

    public SettingRadioButtonStyleItem(Context context) {
        super(context);
        init();
    }

    public SettingRadioButtonStyleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingRadioButtonStyleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SettingRadioButtonStyleItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is why the findViewById lookups below can find them; they must run
        // after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_setting_radio_button_style, this, true);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mSbSwitch = (SwitchButton) findViewById(R.id.sb_switch);
        mVDivider = findViewById(R.id.v_divider);
    }

    /**
     * Returns the child view itself, so any text or style set on it shows in this row.
     */
    public TextView getNameView() {
        return mTvName;
    }

    /**
     * Callers read and change the switch state through this instance; the row keeps no state of
     * its own.
     */
    public SwitchButton getSwitchButton() {
        return mSbSwitch;
    }

    public View getDividerView(){
        return mVDivider;
    }

}
