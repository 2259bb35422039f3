package com.nd.pptshell.toolsetting.model;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingType;

import java.util.List;

/**
 * The laser panel: air mouse and touch modes, then the laser with its colour setting, in the
 * order LaserCommand reads them.
 */
public class LightToolAttrModel extends BaseToolAttrModel {

    @Override
    public PanelType getPanelType() {
        return PanelType.PANEL_LIGHT;
    }

    @Override
    public List<ButtonAttr> initRight(Context context) {
        ButtonAttr airMouse = button(ButtonType.BUTTON_AIR_MOUSE, "Air mouse", action(ActionType.ACTION_SELECT));
        airMouse.setSelect(true);
        return list(airMouse,
                button(ButtonType.BUTTON_TOUCH_LASER, "Touch", action(ActionType.ACTION_SELECT)),
                button(ButtonType.BUTTON_LIGHT, "Laser", setting(settingOf(SettingType.SETTING_LASER_COLOR, 0, 1, 2, 3))));
    }
}
