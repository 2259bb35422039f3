/*
 * Declares the magnifier panel as a single ACTION_SELECT button in the main column. The left
 * column is the inherited empty list.
 */
package com.nd.pptshell.toolsetting.model;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;

import java.util.List;

/**
 * The magnifier panel: the light switch of the magnified area.
 */
public class GlassToolAttrModel extends BaseToolAttrModel {

    @Override
    public PanelType getPanelType() {
        return PanelType.PANEL_GLASS;
    }

    @Override
    public List<ButtonAttr> initRight(Context context) {
        // ACTION_SELECT makes this a toggle; the same BUTTON_GLASS_LIGHT code is reused by the
        // spotlight panel.
        return list(button(ButtonType.BUTTON_GLASS_LIGHT, "Light", action(ActionType.ACTION_SELECT)));
    }
}
