/*
 * Declares the pen panel. The main column holds undo, an eraser button that switches to
 * PANEL_ERASER, and the pen. The pen carries two settings and a PEN custom type whose data is a
 * MagicCustomData. The left column holds a clear button. The pen and eraser panels switch to each
 * other through their switchTo actions.
 */
package com.nd.pptshell.toolsetting.model;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ActionAttr;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingCustomType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;

/**
 * The pen panel: undo, eraser and the pen (colour, size and magic brush data), clear on the left.
 * The pen stays third in the main column (ToolSettingMainView.onRefreshCustomUI).
 */
public class PenToolAttrModel extends BaseToolAttrModel {

    @Override
    public PanelType getPanelType() {
        return PanelType.PANEL_PEN;
    }

    @Override
    public List<ButtonAttr> initLeft(Context context) {
        return list(button(ButtonType.BUTTON_CLEAR, "Clear", action(ActionType.ACTION_CALLBACK)));
    }

    @Override
    public List<ButtonAttr> initRight(Context context) {
        // Colour comes first, then size; each starts at position 0. Colour values 0 to 5 are the
        // ColorType codes of red through black, so parseColor(0) gives COLOR_RED, matching the red
        // pen icon. Size starts at 5.
        ActionAttr pen = setting(settingOf(SettingType.SETTING_COLOR, 0, 1, 2, 3, 4, 5),
                settingOf(SettingType.SETTING_SIZE, 5, 10, 20));
        // Tags the pen's ActionAttr so the setting view also shows the custom pen controls, not
        // only the colour and size lists.
        pen.setCustomType(SettingCustomType.PEN);
        // A new MagicCustomData on every initRight call, so each build starts from its defaults:
        // small, red, normal brush, RED magic type.
        pen.setCustomData(new MagicCustomData());
        ButtonAttr penButton = button(ButtonType.BUTTON_PEN, "Pen", R.drawable.toolsetting_button_pen_enable_color_red, pen);
        // Only the pen starts selected; undo and the eraser keep the default false.
        penButton.setSelect(true);
        return list(button(ButtonType.BUTTON_UNDO, "Undo", action(ActionType.ACTION_CALLBACK)),
                button(ButtonType.BUTTON_ERASER, "Eraser", R.drawable.toolsetting_button_eraser_enable_size_small,
                        switchTo(PanelType.PANEL_ERASER)),
                penButton);
    }
}
