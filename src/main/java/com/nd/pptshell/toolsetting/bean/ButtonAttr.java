/*
 * Holds the mutable state of one panel button: a ButtonType code, separate labels for the enabled
 * and disabled states, the enable and select flags, and the ActionAttr that decides what a click
 * does. Builders in BaseToolAttrModel create these, and the tool models then adjust them, for
 * example with setSelect.
 */
package com.nd.pptshell.toolsetting.bean;

/**
 * A button of a tool panel: its ButtonType code, its label and icon in the enabled and disabled
 * states, its state, and what a click does.
 */
public class ButtonAttr {
    /**
     * A ButtonType code; ButtonType.getTypeByCode maps it back and returns null for a code no
     * constant has.
     */
    private int type;
    private TextAttr enableText;
    private TextAttr disableText;
    /**
     * Buttons start usable; only setEnable(false) makes the disabled label apply.
     */
    private boolean enable = true;
    /**
     * Starts false, so a freshly built button is unselected until a model calls setSelect(true).
     */
    private boolean select;
    private ActionAttr action;

    /**
     * Leaves type at 0, which no ButtonType code uses (codes run from 1 to 15), so the type should
     * be set before the button is looked up.
     */
    public ButtonAttr() {
    }

    /**
     * Keeps enable true and select false; callers change them afterwards.
     */
    public ButtonAttr(int type, TextAttr enableText, TextAttr disableText, ActionAttr action) {
        this.type = type;
        this.enableText = enableText;
        this.disableText = disableText;
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TextAttr getEnableText() {
        return enableText;
    }

    public void setEnableText(TextAttr enableText) {
        this.enableText = enableText;
    }

    public TextAttr getDisableText() {
        return disableText;
    }

    public void setDisableText(TextAttr disableText) {
        this.disableText = disableText;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ActionAttr getAction() {
        return action;
    }

    public void setAction(ActionAttr action) {
        this.action = action;
    }

    /**
     * A label with its icon.
     */
    public static class TextAttr {
        /**
         * The name is fixed once built and only the icon can change, through setIcon.
         */
        private String name;
        private int icon;

        public TextAttr(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }

        /**
         * Changes only this label. The builders create separate enabled and disabled TextAttr
         * objects, so the other state's icon is left as it was.
         */
        public void setIcon(int icon) {
            this.icon = icon;
        }
    }
}
