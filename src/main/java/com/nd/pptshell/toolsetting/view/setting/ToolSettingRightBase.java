package com.nd.pptshell.toolsetting.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.sdp.android.toolsetting.R;

/**
 * A button's second-level settings in the landscape panel's right column (CustomSettingFactory's
 * land views): initData shows the button, setCustomData hands over its custom data, and
 * onRefreshCustomUI shows that data again after a tool changed it. Its "<" on top goes back to the
 * panel's main column.
 */
public abstract class ToolSettingRightBase extends LinearLayout {

    protected String mIdentifyTag;
    protected ToolSettingViewListener viewListener;
    protected ButtonAttr buttonAttr;
    protected Object customData;

    public ToolSettingRightBase(Context context) {
        this(context, null);
    }

    public ToolSettingRightBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.pptshell_toolsetting_common_bg);
        addView(backButton(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onBackClick();
                }
            }
        }));
    }

    /** A settings column's "<" on top, which goes back to the panel's main column. */
    public static TextView backButton(Context context, OnClickListener onClick) {
        TextView back = new TextView(context);
        back.setText("<");
        back.setPadding(24, 12, 24, 12);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(onClick);
        return back;
    }

    public void setIdentifyTag(String identifyTag) {
        mIdentifyTag = identifyTag;
    }

    public void setViewListener(ToolSettingViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public void initData(ButtonAttr buttonAttr) {
        this.buttonAttr = buttonAttr;
        onRefreshCustomUI();
    }

    public abstract void onRefreshCustomUI();
}
