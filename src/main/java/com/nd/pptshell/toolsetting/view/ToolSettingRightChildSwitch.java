/*
 * Builds the laser's settings column. The top holds a back button and a laser colour panel, and
 * the bottom holds the shortcut-laser switch; each one reports to viewListener. The container and
 * switch are created in afterInit, which runs inside the base constructor, because the constructor
 * body uses switchView right after super. initData must follow setIdentifyTag, since the colour
 * panel is built for that tag.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;

/**
 * The laser's second column in the landscape panel: a "<" back to the main column, the laser colours
 * of this page's list, and the shortcut-laser switch under them (reported through onCheckCahnge).
 */
public class ToolSettingRightChildSwitch extends ToolSettingRightBase implements SettingAttrClickListener {

    /**
     * Assigned during the base constructor. Fields declared without an initialiser are not reset
     * when super returns, so the value survives.
     */
    private FrameLayout colorContainer;
    private Switch switchView;
    private LaserColorPanelView colorPanel;
    private SettingAttr colorAttr;
    /**
     * This class's own button, set by initData; onItemClick reads this one.
     */
    private ButtonAttr buttonAttr;
    private Object customData;
    private String mIdentifyTag;

    public ToolSettingRightChildSwitch(Context context) {
        super(context);
        // The bottom view was made inside the super constructor, before this listener existed.
        switchView.setOnCheckedChangeListener(checkListener);
    }

    public void setIdentifyTag(String identifyTag) {
        mIdentifyTag = identifyTag;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public void initData(ButtonAttr buttonAttr) {
        this.buttonAttr = buttonAttr;
        colorAttr = null;
        List<SettingAttr> values = buttonAttr == null || buttonAttr.getAction() == null ? null : buttonAttr.getAction().getValues();
        if (values != null && !values.isEmpty()) {
            // Only the first action value is taken as the colour entry; with none, taps are
            // ignored and the first colour shows as chosen.
            colorAttr = values.get(0);
        }
        colorContainer.removeAllViews();
        // Built anew on every call because the panel takes the tag in its constructor, so a tag
        // set later would need another initData.
        colorPanel = new LaserColorPanelView(getContext(), mIdentifyTag);
        colorPanel.setItemClickListener(this);
        colorContainer.addView(colorPanel);
        colorPanel.setSelectedColor(colorAttr == null ? 0 : colorAttr.getSelectedPos());
    }

    public void setCheck(boolean isCheck) {
        // The listener is detached while the state is set, so a programmatic change is not
        // reported back as a user toggle.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isCheck);
        switchView.setOnCheckedChangeListener(checkListener);
    }

    private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (viewListener != null) {
                viewListener.onCheckCahnge(isChecked);
            }
        }
    };

    @Override
    public void onItemClick(SettingType type, int pos) {
        // Ignores taps when there is no colour entry, and repeats of the current choice.
        if (colorAttr == null || colorAttr.getSelectedPos() == pos) {
            return;
        }
        colorAttr.setSelectedPos(pos);
        List<ColorType> colors = com.nd.pptshell.toolsetting.common.GlobalData.getData(mIdentifyTag).laserColorList;
        // The position indexes this page's laser colour list; an out-of-range position falls back
        // to red, so pos 5 with four colours reports COLOR_RED.
        ColorType color = pos >= 0 && pos < colors.size() ? colors.get(pos) : ColorType.COLOR_RED;
        if (viewListener != null) {
            // buttonAttr must have been passed to initData before any tap.
            viewListener.onColorChange(color, ButtonType.getTypeByCode(buttonAttr.getType()));
        }
    }

    @Override
    protected BACKGROUND_STYLE getBackgroundStyle() {
        return BACKGROUND_STYLE.SECTION_STYLE;
    }

    @Override
    protected void afterInit() {
        colorContainer = new FrameLayout(getContext());
        switchView = new Switch(getContext());
        switchView.setText(R.string.shortcut_laser);
        switchView.setTextSize(12); // as the colours' words, on up to three lines beside the switch in the column
    }

    @Override
    protected float getSectionY() {
        // The section starts at the colour container's bottom in its parent, below the back button
        // and colours; this is 0 before layout.
        return colorContainer.getBottom();
    }

    @Override
    protected View getTopView(LinearLayout.LayoutParams params) {
        LinearLayout top = new LinearLayout(getContext());
        top.setOrientation(VERTICAL);
        top.addView(com.nd.pptshell.toolsetting.view.setting.ToolSettingRightBase.backButton(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onBackClick();
                }
            }
        }));
        top.addView(colorContainer);
        return top;
    }

    @Override
    protected View getBottomView(RelativeLayout.LayoutParams params) {
        // Stretches the switch across the column's width.
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        return switchView;
    }

    @Override
    protected int getBottomHeight() {
        return 0;
    }
}
