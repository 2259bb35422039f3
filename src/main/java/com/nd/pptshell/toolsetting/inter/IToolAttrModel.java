package com.nd.pptshell.toolsetting.inter;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.PanelType;

import java.util.List;

/**
 * A tool registered with ToolAttrManager: its panel and the buttons of the panel's two columns.
 */
public interface IToolAttrModel {
    void onInit(Context context);

    PanelType getPanelType();

    List<ButtonAttr> initLeft(Context context);

    List<ButtonAttr> initRight(Context context);
}
