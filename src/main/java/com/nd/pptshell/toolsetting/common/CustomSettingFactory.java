/*
 * Builds the custom setting view for a button by reflection. It picks a view class by the action's
 * custom type, then by the tag's pen style for pen buttons, then by orientation. Two static
 * tables, filled once, feed getView. The PEN entry holds no classes and only redirects to the
 * pen-style table. That table's style is read from the ToolAttrManager for the given tag.
 */
package com.nd.pptshell.toolsetting.common;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ActionAttr;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.SettingCustomType;
import com.nd.pptshell.toolsetting.type.SettingPenStyle;
import com.nd.pptshell.toolsetting.view.ToolSettingRightChild;
import com.nd.pptshell.toolsetting.view.setting.land.SettingChildMagicLand;
import com.nd.pptshell.toolsetting.view.setting.port.SettingChildDefPort;
import com.nd.pptshell.toolsetting.view.setting.port.SettingChildMagicPort;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义设置view工厂
 */

public class CustomSettingFactory {

    /**
     * Maps a custom type to its port and land view classes; PEN maps to a marker entry that defers
     * to penMap.
     */
    private static Map<SettingCustomType, Model> customMap = new HashMap<>();
    private static Map<SettingPenStyle, Model> penMap = new HashMap<>();

    static {
        //默认
        customMap.put(SettingCustomType.DEFAULT, new Model(SettingChildDefPort.class, ToolSettingRightChild.class));
        //笔
        customMap.put(SettingCustomType.PEN, new Model(true));

        //默认
        penMap.put(SettingPenStyle.OLD_STYLE, new Model(SettingChildDefPort.class, ToolSettingRightChild.class));
        //魔法笔
        penMap.put(SettingPenStyle.MAGIC_STYLE, new Model(SettingChildMagicPort.class, SettingChildMagicLand.class));
    }

    public static <T> T getView(String tag, Context context, ButtonAttr buttonAttr, boolean isPort) {
        if (buttonAttr == null) {
            return null;
        }
        ActionAttr actionAttr = buttonAttr.getAction();
        if (actionAttr == null) {
            return null;
        }
        SettingCustomType customType = actionAttr.getCustomType();
        Class view = null;
        Model model = customMap.get(customType);
        // A custom type with no entry, including null, gives null.
        if (model == null) {
            return null;
        }
        //笔的类型
        if (model.isPen) {
            // Pen style is kept per tag, so the same button can build different views on different
            // play screens; a style missing from penMap gives null below.
            SettingPenStyle penStyle = ToolAttrManager.getInstance(context, tag).getPenStyle();
            model = penMap.get(penStyle);
        }
        if (model == null) {
            return null;
        }
        if (isPort) {
            view = model.port;
        } else {
            view = model.land;
        }
        //反射创建view
        try {
            // Each view class needs a constructor that takes only a Context; port and land are
            // always set on the models used here, because pen marker models were replaced above.
            Constructor constructor = view.getDeclaredConstructor(Context.class);
            // The cast is unchecked, so a wrong T fails only where the caller uses the result.
            return (T) constructor.newInstance(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // A failure thrown inside the view's own constructor is rethrown; lookup, access and
            // instantiation failures are only printed and end in null.
            throw new RuntimeException(e);
        }
        return null;
    }

    static class Model {
        Class port;
        Class land;
        boolean isPen;

        public Model(boolean isPen) {
            this.isPen = isPen;
        }

        public Model(Class port, Class land) {
            this.port = port;
            this.land = land;
            isPen = false;
        }
    }
}
