package com.nd.pptshell.toolsetting.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;

/**
 * A button's second-level settings in the portrait panel (CustomSettingFactory's port views).
 * init runs from the constructor; resetData shows the button's settings and custom data.
 */
public abstract class SettingChildBase extends LinearLayout {

    protected Context mContext;
    protected String mIdentifyTag;
    protected ButtonAttr buttonAttr;
    protected ToolSettingViewListener viewListener;

    public SettingChildBase(Context context) {
        this(context, null);
    }

    public SettingChildBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
    }

    public void setIdentifyTag(String identifyTag) {
        mIdentifyTag = identifyTag;
    }

    public void setViewListener(ToolSettingViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /** Shows the settings of that button, with its custom data (may be null). */
    public void initData(ButtonAttr buttonAttr, Object customData) {
        this.buttonAttr = buttonAttr;
        resetData(true, customData);
    }

    /** Shows the custom data again after a tool changed it. */
    public void refresh(Object customData) {
        resetData(false, customData);
    }

    public abstract void resetData(boolean isInit, Object customData);
}
