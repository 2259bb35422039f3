/*
 * A settings row view that inflates a fixed layout into itself and exposes its tip text, title
 * text and switch so callers can fill them in and listen to them. Each of the four constructors
 * ends in init, so the children exist and carry fresh ids whether the view is created from code or
 * from XML.
 */
package com.nd.pptshell.user.settings.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.ppt.SwitchButton;
import com.nd.pptshell.R;

public class SettingSwitchButtonItem extends RelativeLayout {
    private TextView mTvSettingTip;
    private RelativeLayout mRlSettingContainer;
    private TextView mTvSettingsItemTitle;
    private SwitchButton mSbSettingsSwitchButton;
    private View mVSettingDivider;
    private View mVSettingDashline;

    public SettingSwitchButtonItem(Context context) {
        super(context);
        init();
    }

    public SettingSwitchButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingSwitchButtonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SettingSwitchButtonItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Passing this as the root with attachToRoot true adds the layout's views as children of
        // this RelativeLayout, which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.setting_listview_item_switchbtn,this,true);

        mTvSettingTip = (TextView) findViewById(R.id.tv_setting_tip);
        mRlSettingContainer = (RelativeLayout) findViewById(R.id.rl_setting_container);
        mTvSettingsItemTitle = (TextView) findViewById(R.id.tv_settings_item_title);
        mSbSettingsSwitchButton = (SwitchButton) findViewById(R.id.sb_settings_switchButton);
        mVSettingDivider = findViewById(R.id.v_setting_divider);
        mVSettingDashline = findViewById(R.id.v_setting_dashline);

        // Swapping the layout ids for generated ones keeps the switch, title and tip ids distinct
        // when several of these items sit in one screen. After this, the R ids no longer find
        // these three views, so callers must reach them through the getters.
        mSbSettingsSwitchButton.setId(ViewCompat.generateViewId());
        mTvSettingsItemTitle.setId(ViewCompat.generateViewId());
        mTvSettingTip.setId(ViewCompat.generateViewId());
    }

    public TextView getTipTextView(){
        return mTvSettingTip;
    }

    public TextView getTitleTextView(){
        return mTvSettingsItemTitle;
    }

    public SwitchButton getSwitchButton(){
        return mSbSettingsSwitchButton;
    }

}
