package com.nd.pptshell.bean;

/**
 * A language the app can switch to: its code, its name (in the current and in its own language)
 * and the check icon.
 */
public class LanguageInfo {
    private String code;
    private int name;
    private int translateName;
    private int icon;
    public boolean isChecked;

    public LanguageInfo(String code, int name, int translateName, int icon) {
        this.code = code;
        this.name = name;
        this.translateName = translateName;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public int getName() {
        return name;
    }

    public int getTranslateName() {
        return translateName;
    }

    public int getIcon() {
        return icon;
    }
}
