/*
 * Carries one panel event or UI update as a flat set of public fields. The DispatchType in type
 * decides which fields a factory filled in; the rest stay null or false. Each static factory sets
 * the type plus the one to four fields that go with it. The four button lists grow through the add
 * methods.
 */
package com.nd.pptshell.toolsetting.model;

import com.nd.pptshell.toolsetting.type.BrushModeType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.MagicType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message between the tool panels and the tools, sent through ToolMessageDispatch.
 */
public class ToolMessage {
    /**
     * Set by every factory. The other fields carry meaning only for the types whose factory sets
     * them, e.g. colorType only with COLOR_CHANGE.
     */
    public DispatchType type;
    /** The page tag the message belongs to (GlobalData.TAG_*). */
    public String msgTag;
    public PanelType panelType;
    public ButtonType btnType;
    public ColorType colorType;
    public SizeType sizeType;
    public SettingType settingType;
    public BrushModeType brushModeType;
    public MagicType magicType;
    /**
     * Untyped payload of CUSTOM_DATA_CHANGE and UPDATE_CUSTOM_UI; readers cast it themselves.
     */
    public Object data;
    public boolean isSelected;
    public boolean isCheck;
    /** With UPDATE_STATUS: show panelType instead of changing button states. */
    public boolean isSwitchPanel;
    /** With UPDATE_SWITCH_UI: whether the eraser button is usable. */
    public boolean isEraserEnable;
    /**
     * Each list stays null until its add method first runs, so a message with no entries for a
     * list carries null, not an empty list.
     */
    public List<ButtonType> disableList;
    public List<ButtonType> enableList;
    public List<ButtonType> selectedList;
    public List<ButtonType> unSelectedList;

    /**
     * Base of every other factory: a new message whose only set field is type.
     */
    public static ToolMessage createToolMessage(DispatchType type) {
        ToolMessage msg = new ToolMessage();
        msg.type = type;
        return msg;
    }

    public static ToolMessage createBtnClickMsg(ButtonType btnType) {
        ToolMessage msg = createToolMessage(DispatchType.BUTTON_CLICK);
        msg.btnType = btnType;
        return msg;
    }

    /**
     * isSelected carries the new state; false reports a deselect under the same BUTTON_SELECT
     * type.
     */
    public static ToolMessage createSelectedMsg(ButtonType btnType, boolean isSelected) {
        ToolMessage msg = createToolMessage(DispatchType.BUTTON_SELECT);
        msg.btnType = btnType;
        msg.isSelected = isSelected;
        return msg;
    }

    public static ToolMessage createCheckMsg(ButtonType btnType) {
        ToolMessage msg = createToolMessage(DispatchType.BUTTON_CHECK);
        msg.btnType = btnType;
        return msg;
    }

    /**
     * Uses PANEL_SWITCH with a button type, not a panel type; createSwitchPanelMsg instead names
     * the panel under UPDATE_STATUS.
     */
    public static ToolMessage createSwitchMsg(ButtonType btnType) {
        ToolMessage msg = createToolMessage(DispatchType.PANEL_SWITCH);
        msg.btnType = btnType;
        return msg;
    }

    public static ToolMessage createColorMsg(ColorType colorType) {
        ToolMessage msg = createToolMessage(DispatchType.COLOR_CHANGE);
        msg.colorType = colorType;
        return msg;
    }

    public static ToolMessage createSizeMsg(SizeType sizeType) {
        ToolMessage msg = createToolMessage(DispatchType.SIZE_CHANGE);
        msg.sizeType = sizeType;
        return msg;
    }

    public static ToolMessage createModeMsg(BrushModeType brushModeType) {
        ToolMessage msg = createToolMessage(DispatchType.MODE_CHANGE);
        msg.brushModeType = brushModeType;
        return msg;
    }

    public static ToolMessage createMagicTypeMsg(MagicType magicType) {
        ToolMessage msg = createToolMessage(DispatchType.MAGIC_TYPE);
        msg.magicType = magicType;
        return msg;
    }

    public static ToolMessage createCustomDataMsg(Object data) {
        ToolMessage msg = createToolMessage(DispatchType.CUSTOM_DATA_CHANGE);
        msg.data = data;
        return msg;
    }

    /** Asks the panel to show another panel. */
    public static ToolMessage createSwitchPanelMsg(PanelType panelType) {
        ToolMessage msg = createToolMessage(DispatchType.UPDATE_STATUS);
        msg.panelType = panelType;
        msg.isSwitchPanel = true;
        return msg;
    }

    /**
     * Sets only panelType and btnType; isEraserEnable stays false unless the caller sets it on the
     * returned message.
     */
    public static ToolMessage createRefreshSwitchUI(PanelType panelType, ButtonType btnType) {
        ToolMessage msg = createToolMessage(DispatchType.UPDATE_SWITCH_UI);
        msg.panelType = panelType;
        msg.btnType = btnType;
        return msg;
    }

    /**
     * Fills four fields: the panel and button to refresh, which setting changed and the size now
     * chosen.
     */
    public static ToolMessage createRefreshSizeUI(PanelType panelType, ButtonType btnType, SettingType settingType, SizeType sizeType) {
        ToolMessage msg = createToolMessage(DispatchType.UPDATE_SIZE_UI);
        msg.panelType = panelType;
        msg.btnType = btnType;
        msg.settingType = settingType;
        msg.sizeType = sizeType;
        return msg;
    }

    public static ToolMessage createRefreshCustomUI(PanelType panelType, Object data) {
        ToolMessage msg = createToolMessage(DispatchType.UPDATE_CUSTOM_UI);
        msg.panelType = panelType;
        msg.data = data;
        return msg;
    }

    /**
     * Returns the same object as the data field.
     */
    public Object getCustomData() {
        return data;
    }

    /**
     * Calls accumulate and keep duplicates: adding BUTTON_PEN, then BUTTON_ERASER and BUTTON_PEN,
     * leaves [BUTTON_PEN, BUTTON_ERASER, BUTTON_PEN].
     */
    public void addDisableList(ButtonType... types) {
        disableList = add(disableList, types);
    }

    public void addEnableList(ButtonType... types) {
        enableList = add(enableList, types);
    }

    public void addSelectedList(ButtonType... types) {
        selectedList = add(selectedList, types);
    }

    public void addUnSelectedList(ButtonType... types) {
        unSelectedList = add(unSelectedList, types);
    }

    /**
     * Creates the list on first use and appends in argument order. A null varargs array adds
     * nothing but still turns a null list into an empty one. A non-null list passed in is the one
     * returned.
     */
    private static List<ButtonType> add(List<ButtonType> list, ButtonType... types) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (types != null) {
            list.addAll(Arrays.asList(types));
        }
        return list;
    }
}
