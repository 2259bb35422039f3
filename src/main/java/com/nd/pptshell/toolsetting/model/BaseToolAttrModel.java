/*
 * Gives the concrete tool models no-op and empty defaults plus small static builders, so each
 * panel is declared as nested calls. A button is built from a ButtonType, a label, an optional
 * icon and an ActionAttr. That ActionAttr comes from action, switchTo or setting.
 */
package com.nd.pptshell.toolsetting.model;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ActionAttr;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.inter.IToolAttrModel;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.sdp.android.toolsetting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared builders of the tool models registered at start (AppStartDelegate).
 */
abstract class BaseToolAttrModel implements IToolAttrModel {

    /**
     * Does nothing by default; models that need setup override it.
     */
    @Override
    public void onInit(Context context) {
    }

    /**
     * Returns a new empty list rather than null, so panels without a left column, such as the
     * magnifier and spotlight, still give a usable list.
     */
    @Override
    public List<ButtonAttr> initLeft(Context context) {
        return new ArrayList<>();
    }

    /**
     * Uses the default drawable for both states and builds two separate TextAttr objects, so later
     * icon changes on one label do not touch the other.
     */
    static ButtonAttr button(ButtonType type, String name, ActionAttr action) {
        ButtonAttr.TextAttr text = new ButtonAttr.TextAttr(name, R.drawable.pptshell_toolsetting_default_icon);
        return new ButtonAttr(type.getCode(), text, new ButtonAttr.TextAttr(name, R.drawable.pptshell_toolsetting_default_icon), action);
    }

    /**
     * Same as the overload above but with a caller-chosen icon for both states.
     */
    static ButtonAttr button(ButtonType type, String name, int icon, ActionAttr action) {
        return new ButtonAttr(type.getCode(), new ButtonAttr.TextAttr(name, icon), new ButtonAttr.TextAttr(name, icon), action);
    }

    static ActionAttr action(ActionType type) {
        return new ActionAttr(type.getCode());
    }

    /**
     * An ACTION_SWITCH action whose switchType is the target panel's code, e.g. PANEL_PEN for the
     * eraser panel's pen button.
     */
    static ActionAttr switchTo(PanelType panel) {
        ActionAttr action = action(ActionType.ACTION_SWITCH);
        action.setSwitchType(panel.getCode());
        return action;
    }

    /**
     * An ACTION_SETTING action holding the given settings in order; the copy into an ArrayList
     * makes the list growable, unlike the fixed-size Arrays.asList view.
     */
    static ActionAttr setting(SettingAttr... settings) {
        ActionAttr action = action(ActionType.ACTION_SETTING);
        action.setValues(new ArrayList<>(Arrays.asList(settings)));
        return action;
    }

    /**
     * Starts with selectedPos 0, so the first listed value is the initial choice:
     * settingOf(SETTING_SIZE, 10, 20, 40) starts at 10.
     */
    static SettingAttr settingOf(SettingType type, Integer... values) {
        return new SettingAttr(type.getCode(), 0, new ArrayList<>(Arrays.asList(values)));
    }

    /**
     * Copies into an ArrayList so callers can add or remove buttons later.
     */
    static List<ButtonAttr> list(ButtonAttr... buttons) {
        return new ArrayList<>(Arrays.asList(buttons));
    }
}
