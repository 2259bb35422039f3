/*
 * Declares the eraser panel. The main column holds undo, a pen button that switches to PANEL_PEN,
 * and the eraser with a three-step size setting. The left column holds a clear button. It mirrors
 * PenToolAttrModel, whose eraser button switches back here.
 */
package com.nd.pptshell.toolsetting.model;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;

/**
 * The eraser panel: undo, back to the pen, and the eraser with its size; clear on the left.
 */
public class EraserToolAttrModel extends BaseToolAttrModel {

    @Override
    public PanelType getPanelType() {
        return PanelType.PANEL_ERASER;
    }

    @Override
    public List<ButtonAttr> initLeft(Context context) {
        return list(button(ButtonType.BUTTON_CLEAR, "Clear", action(ActionType.ACTION_CALLBACK)));
    }

    @Override
    public List<ButtonAttr> initRight(Context context) {
        // The size setting starts at position 0, so the first size, 10, is chosen initially.
        ButtonAttr eraser = button(ButtonType.BUTTON_ERASER, "Eraser", R.drawable.toolsetting_button_eraser_enable_size_small,
                setting(settingOf(SettingType.SETTING_SIZE, 10, 20, 40)));
        // Only the eraser is marked selected; undo and pen keep ButtonAttr's default of false.
        eraser.setSelect(true);
        // Undo and clear use ACTION_CALLBACK, so they are passed on to the tool rather than
        // handled inside the panel.
        return list(button(ButtonType.BUTTON_UNDO, "Undo", action(ActionType.ACTION_CALLBACK)),
                button(ButtonType.BUTTON_PEN, "Pen", R.drawable.toolsetting_button_pen_enable_color_red,
                        switchTo(PanelType.PANEL_PEN)),
                eraser);
    }
}
