package com.nd.pptshell.toolbar.utils;

import android.widget.ImageView;

import com.nd.pptshell.toolbar.bean.ToolItem;

public class ToolbarUtils {

    /**
     * Shows a tool's icon for its state: the disabled icon when it is off, the selected icon when
     * it is selected, its plain icon otherwise (and whenever the state's icon is missing).
     */
    public static void setIconImage(ImageView imageView, ToolItem item) {
        int icon = item.getIcon();
        if (!item.isEnable() && item.getDisableIcon() > 0) {
            icon = item.getDisableIcon();
        } else if (item.isSelected() && item.getSelectedIcon() > 0) {
            icon = item.getSelectedIcon();
        }
        if (icon > 0) {
            imageView.setImageResource(icon);
        }
        imageView.setSelected(item.isSelected());
        imageView.setEnabled(item.isEnable());
    }
}
