/*
 * Groups the panel's events into three kinds. Column clicks pass the whole ButtonAttr. Setting
 * changes pass the new value together with the ButtonType of the button it belongs to. Back, close
 * and stop-play are bare callbacks, and onCheckCahnge carries a check state.
 */
package com.nd.pptshell.toolsetting.inter;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.BrushModeType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.MagicType;
import com.nd.pptshell.toolsetting.type.SizeType;

/**
 * What the columns and setting views of a tool panel report to the panel.
 */
public interface ToolSettingViewListener {
    /**
     * Receives the same ButtonAttr object the panel holds, so reading its action tells how the
     * click should be handled.
     */
    void onLeftItemClick(ButtonAttr buttonAttr);

    void onRightItemClick(ButtonAttr buttonAttr);

    void onColorChange(ColorType colorType, ButtonType btnType);

    void onSizeChange(SizeType sizeType, ButtonType btnType);

    void onBrushModeChange(BrushModeType brushMode, ButtonType btnType);

    void onMagicTypeChange(MagicType magicType, ButtonType btnType);

    void onCustomDataChange(Object custom, ButtonType btnType);

    /**
     * Carries a new icon id for the given button type rather than a whole ButtonAttr.
     */
    void onButtonChange(ButtonType buttonType, int iconId);

    void onBackClick();

    void onCloseClick();

    void onStopPlayClick();

    void onCheckCahnge(boolean isCheck);
}
