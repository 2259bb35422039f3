package com.nd.pptshell.user.settings.model;

/**
 * One row of the settings list. type 0 is a switch row, 1 a text row, 2 a checkable row.
 */
public class SettingItem {

    public int type;
    public String name;
    public boolean switchStatus;
    /** The row shows the "new version" mark while an update is found. */
    public boolean update;
    private boolean checked;

    public SettingItem(int type, String name, boolean switchStatus, boolean update) {
        this.type = type;
        this.name = name;
        this.switchStatus = switchStatus;
        this.update = update;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
