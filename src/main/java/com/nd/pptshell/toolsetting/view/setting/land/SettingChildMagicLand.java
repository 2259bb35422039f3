package com.nd.pptshell.toolsetting.view.setting.land;

import android.content.Context;

import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.pptshell.toolsetting.view.setting.ToolSettingRightBase;
import com.nd.pptshell.toolsetting.view.setting.port.SettingChildMagicPort;

/**
 * The magic brush's settings in the landscape right column: the portrait settings, stacked.
 */
public class SettingChildMagicLand extends ToolSettingRightBase {

    private final SettingChildMagicPort settings;

    public SettingChildMagicLand(Context context) {
        super(context);
        settings = new SettingChildMagicPort(context);
        addView(settings);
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
