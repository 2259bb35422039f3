/*
 * Declares the spotlight panel: two ACTION_SELECT toggles for the spot's shape and its light.
 * There is no left column, since the inherited default is an empty list.
 */
package com.nd.pptshell.toolsetting.model;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;

import java.util.List;

/**
 * The spotlight panel: the spot's shape and the light switch.
 */
public class SportLightToolAttrModel extends BaseToolAttrModel {

    @Override
    public PanelType getPanelType() {
        return PanelType.PANEL_SPORT_LIGHT;
    }

    @Override
    public List<ButtonAttr> initRight(Context context) {
        // The light toggle uses BUTTON_GLASS_LIGHT, the same code as the magnifier's, so listeners
        // see one button type for both panels.
        return list(button(ButtonType.BUTTON_SHAPE, "Shape", action(ActionType.ACTION_SELECT)),
                button(ButtonType.BUTTON_GLASS_LIGHT, "Light", action(ActionType.ACTION_SELECT)));
    }
}
