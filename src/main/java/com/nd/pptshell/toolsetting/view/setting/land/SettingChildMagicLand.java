package com.nd.pptshell.toolsetting.view.setting.land;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.pptshell.toolsetting.view.setting.ToolSettingRightBase;
import com.nd.pptshell.toolsetting.view.setting.port.SettingChildMagicPort;

/**
 * The magic brush's settings in the landscape right column: the portrait settings, each row stood up
 * as a column to fit the narrow column's width, in a scroll for its height.
 */
public class SettingChildMagicLand extends ToolSettingRightBase {

    private final SettingChildMagicPort settings;

    public SettingChildMagicLand(Context context) {
        super(context);
        settings = new SettingChildMagicPort(context);
        for (int i = 0; i < settings.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) settings.getChildAt(i);
            row.setOrientation(VERTICAL);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(settings);
        addView(scroll);
    }

    @Override
    public void setViewListener(ToolSettingViewListener viewListener) {
        super.setViewListener(viewListener);
        settings.setViewListener(viewListener);
    }

    @Override
    public void setIdentifyTag(String identifyTag) {
        super.setIdentifyTag(identifyTag);
        settings.setIdentifyTag(identifyTag);
    }

    @Override
    public void onRefreshCustomUI() {
        settings.initData(buttonAttr, customData);
    }
}
