package com.nd.pptshell.toolsetting.bean;

import com.nd.pptshell.toolsetting.type.BrushModeType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.MagicType;
import com.nd.pptshell.toolsetting.type.SizeType;

/**
 * The pen's custom setting data for the magic brush: size, colour, brush mode and magic effect,
 * with what changed last.
 */
public class MagicCustomData implements Cloneable {

    public enum MagicChangeType {
        SIZE_CHANGE,
        COLOR_CHANGE,
        BRUSH_MODE_CHANGE,
        MAGIC_TYPE_CHANGE
    }

    public SizeType sizeType;
    public ColorType colorType;
    public BrushModeType brushModeType;
    public MagicType magicType;
    public MagicChangeType changeType;
    public boolean dismissPopupWindow = true;

    public MagicCustomData() {
        initData();
    }

    /**
     * Back to the starting pen: small red normal brush.
     */
    public void initData() {
        sizeType = SizeType.SIZE_SMALL;
        colorType = ColorType.COLOR_RED;
        brushModeType = BrushModeType.BrushModeNormal;
        magicType = MagicType.RED;
        changeType = null;
        dismissPopupWindow = true;
    }

    @Override
    public MagicCustomData clone() {
        try {
            return (MagicCustomData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
