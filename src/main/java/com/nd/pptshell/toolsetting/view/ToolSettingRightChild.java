/*
 * Puts a colour panel and a size panel side by side and fills them from the current button's
 * action values. onRefreshCustomUI keeps the last SETTING_COLOR and the last SETTING_SIZE entry,
 * since a later duplicate overwrites an earlier one. It hides the panel of a missing entry and
 * restores each stored selection. Taps come back through onItemClick. It writes the new position
 * into that SettingAttr and reports the colour or size to viewListener only when the position
 * changed.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.view.setting.ToolSettingRightBase;

import java.util.List;

/**
 * The landscape column of a button's colour and size settings (the default setting view): it
 * shows the button's SETTING_COLOR and SETTING_SIZE choices side by side, to fit a landscape phone's
 * height under "<", and reports a new choice.
 */
public class ToolSettingRightChild extends ToolSettingRightBase implements SettingAttrClickListener {

    private final ColorPanelView colorPanel;
    private final SizePanelView sizePanel;
    private SettingAttr colorAttr;
    private SettingAttr sizeAttr;

    public ToolSettingRightChild(Context context) {
        super(context);
        LinearLayout panels = new LinearLayout(context);
        colorPanel = new ColorPanelView(context);
        colorPanel.setItemClickListener(this);
        panels.addView(colorPanel);
        sizePanel = new SizePanelView(context);
        sizePanel.setItemClickListener(this);
        panels.addView(sizePanel);
        addView(panels);
    }

    @Override
    public void onRefreshCustomUI() {
        colorAttr = null;
        sizeAttr = null;
        // A missing button or action leaves values null, so both panels end up hidden instead of
        // failing.
        List<SettingAttr> values = buttonAttr == null || buttonAttr.getAction() == null ? null : buttonAttr.getAction().getValues();
        if (values != null) {
            for (SettingAttr attr : values) {
                // Unknown type codes map to null and match neither branch.
                SettingType type = SettingType.getTypeByCode(attr.getType());
                if (type == SettingType.SETTING_COLOR) {
                    colorAttr = attr;
                } else if (type == SettingType.SETTING_SIZE) {
                    sizeAttr = attr;
                }
            }
        }
        colorPanel.setVisibility(colorAttr != null ? VISIBLE : GONE);
        sizePanel.setVisibility(sizeAttr != null ? VISIBLE : GONE);
        if (colorAttr != null) {
            colorPanel.setSelectedColor(colorAttr.getSelectedPos());
        }
        if (sizeAttr != null) {
            // A size entry without a colour entry is drawn as the eraser, with hollow dots. This
            // is set before initData because initData repaints through the eraser flag.
            sizePanel.setEraser(colorAttr == null);
            sizePanel.initData(sizeAttr.getValues());
            // Runs after initData so the dots exist when the stored position is painted.
            sizePanel.setSizeSelected(sizeAttr.getSelectedPos());
        }
    }

    @Override
    public void onItemClick(SettingType type, int pos) {
        // buttonAttr must be non-null here, as it is after a refresh. The same-position checks
        // below drop repeated taps on the current choice.
        ButtonType btnType = ButtonType.getTypeByCode(buttonAttr.getType());
        if (type == SettingType.SETTING_COLOR && colorAttr != null && colorAttr.getSelectedPos() != pos) {
            colorAttr.setSelectedPos(pos);
            if (viewListener != null) {
                // The reported colour comes from handing the tapped position to
                // ColorType.parseColor.
                viewListener.onColorChange(ColorType.parseColor(pos), btnType);
            }
        } else if (type == SettingType.SETTING_SIZE && sizeAttr != null && sizeAttr.getSelectedPos() != pos) {
            sizeAttr.setSelectedPos(pos);
            if (viewListener != null) {
                // SizeType.getTypeByCode maps positions 0, 1 and 2 to small, middle and large; any
                // other position, such as 3, reports SIZE_SMALL.
                viewListener.onSizeChange(SizeType.getTypeByCode(pos), btnType);
            }
        }
    }
}
