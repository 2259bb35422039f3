package com.nd.pptshell.toolsetting.bean;

import java.util.List;

/**
 * One setting of a button (a SettingType code), its choices and the chosen position.
 */
public class SettingAttr {
    private int type;
    private int selectedPos;
    private List<Integer> values;

    public SettingAttr(int type, int selectedPos, List<Integer> values) {
        this.type = type;
        this.selectedPos = selectedPos;
        this.values = values;
    }

    public int getType() {
        return type;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public List<Integer> getValues() {
        return values;
    }
}
