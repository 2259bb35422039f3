package com.nd.pptshell.toolsetting.bean;

import com.nd.pptshell.toolsetting.type.SettingCustomType;

import java.util.List;

/**
 * What a button does: its ActionType code, the panel it switches to (ACTION_SWITCH), or the
 * settings it opens (ACTION_SETTING) with the view to show them and any custom data.
 */
public class ActionAttr {
    private int type;
    private int switchType;
    private List<SettingAttr> values;
    private SettingCustomType customType = SettingCustomType.DEFAULT;
    private Object customData;

    public ActionAttr(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public List<SettingAttr> getValues() {
        return values;
    }

    public void setValues(List<SettingAttr> values) {
        this.values = values;
    }

    public SettingCustomType getCustomType() {
        return customType;
    }

    public void setCustomType(SettingCustomType customType) {
        this.customType = customType;
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }
}
