/*
 * Shows and edits a magic brush's settings as four stacked parts: a mode row, a colour panel, an
 * effect row and a size panel. The pen's MagicCustomData arrives through resetData and is changed
 * in place on every choice. After each change, changed records the kind of change, redraws and
 * sends the data to the listener. Choices are ignored until some MagicCustomData has arrived.
 */
package com.nd.pptshell.toolsetting.view.setting.port;

import android.content.Context;

import com.nd.pptshell.R;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.BrushModeType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.MagicType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.view.ColorPanelView;
import com.nd.pptshell.toolsetting.view.SizePanelView;
import com.nd.pptshell.toolsetting.view.portrait.PortColorPanelView;
import com.nd.pptshell.toolsetting.view.setting.SettingChildBase;

import java.util.Arrays;

/**
 * The magic brush's settings: brush mode (pen, magic, smile), then the colour for the pen or the
 * effect for the magic brush, then the size. Each choice is written into the pen's MagicCustomData
 * and reported as a custom data change.
 */
public class SettingChildMagicPort extends SettingChildBase implements SettingAttrClickListener {

    /**
     * Index order must match the "Pen", "Magic", "Smile" labels: the row passes the clicked index
     * straight into this array, and select uses indexOf on it.
     */
    private static final BrushModeType[] MODES = {BrushModeType.BrushModeNormal, BrushModeType.BrushModeMagic,
            BrushModeType.BrushModeSmile};
    /**
     * Index order must match the "Red", "Yellow", "Green" labels, as with MODES.
     */
    private static final MagicType[] MAGICS = {MagicType.RED, MagicType.YELLOW, MagicType.GREEN};

    private LinearLayout modeRow;
    private LinearLayout magicRow;
    private ColorPanelView colorPanel;
    private SizePanelView sizePanel;
    /**
     * The data object shared with whoever passed it in; choices write into it directly, and it
     * stays null until resetData receives a MagicCustomData.
     */
    private MagicCustomData data;

    public SettingChildMagicPort(Context context) {
        super(context);
    }

    public SettingChildMagicPort(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the superclass constructor, before this class's own initialisers; these fields
     * have no initialisers, so the views set here survive. Giving them one would overwrite these
     * views. Children end up in the order mode row, colour panel, effect row, size panel.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        modeRow = row(context, new String[]{"Pen", "Magic", "Smile"}, new OnPick() {
            @Override
            public void pick(int index) {
                data.brushModeType = MODES[index];
                changed(MagicCustomData.MagicChangeType.BRUSH_MODE_CHANGE);
            }
        });
        // the magic brush's first-use guide points at this choice (MagicBrushCommand.showGuide)
        modeRow.getChildAt(1).setId(R.id.pen_mode_magicbrush);
        colorPanel = new PortColorPanelView(context);
        colorPanel.setItemClickListener(this);
        addView(colorPanel);
        magicRow = row(context, new String[]{"Red", "Yellow", "Green"}, new OnPick() {
            @Override
            public void pick(int index) {
                data.magicType = MAGICS[index];
                changed(MagicCustomData.MagicChangeType.MAGIC_TYPE_CHANGE);
            }
        });
        sizePanel = new SizePanelView(context);
        sizePanel.setOrientation(HORIZONTAL);
        // Offers the small, middle and large widths in that order.
        sizePanel.initData(Arrays.asList(SizeType.SIZE_SMALL.getWidth(), SizeType.SIZE_MIDDLE.getWidth(),
                SizeType.SIZE_LARGE.getWidth()));
        sizePanel.setItemClickListener(this);
        addView(sizePanel);
    }

    private interface OnPick {
        void pick(int index);
    }

    /**
     * Builds one clickable label per entry, adds the row to this layout at once (which fixes the
     * child order) and returns it.
     */
    private LinearLayout row(Context context, String[] labels, final OnPick onPick) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(context);
            item.setText(labels[i]);
            item.setPadding(24, 12, 24, 12);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any data has arrived do nothing.
                    if (data != null) {
                        onPick.pick(index);
                    }
                }
            });
            row.addView(item);
        }
        addView(row);
        return row;
    }

    @Override
    public void resetData(boolean isInit, Object customData) {
        // Anything that is not a MagicCustomData, null included, keeps the previous data, so
        // refresh(null) just redraws the last state.
        if (customData instanceof MagicCustomData) {
            data = (MagicCustomData) customData;
        }
        if (data == null) {
            return;
        }
        // In magic mode the effect row replaces the colour panel; any other mode shows the colours
        // and hides the effect row.
        boolean magic = data.brushModeType == BrushModeType.BrushModeMagic;
        colorPanel.setVisibility(magic ? GONE : VISIBLE);
        magicRow.setVisibility(magic ? VISIBLE : GONE);
        colorPanel.setSelectedColor(data.colorType.getCode());
        sizePanel.setSizeSelected(data.sizeType.getCode());
        // If the value is not in the array, indexOf gives -1 and select leaves every item
        // unselected.
        select(modeRow, Arrays.asList(MODES).indexOf(data.brushModeType));
        select(magicRow, Arrays.asList(MAGICS).indexOf(data.magicType));
    }

    private static void select(LinearLayout row, int index) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // The chosen item is selected at full opacity; the others are dimmed to half.
            row.getChildAt(i).setSelected(i == index);
            row.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
        }
    }

    @Override
    public void onItemClick(SettingType type, int pos) {
        if (data == null) {
            return;
        }
        if (type == SettingType.SETTING_COLOR) {
            // pos is the panel's code, turned back into a ColorType here; the size branch does the
            // same with SizeType.
            data.colorType = ColorType.parseColor(pos);
            changed(MagicCustomData.MagicChangeType.COLOR_CHANGE);
        } else if (type == SettingType.SETTING_SIZE) {
            data.sizeType = SizeType.getTypeByCode(pos);
            changed(MagicCustomData.MagicChangeType.SIZE_CHANGE);
        }
    }

    private void changed(MagicCustomData.MagicChangeType changeType) {
        data.changeType = changeType;
        // Redraws before telling the listener, so a switch to Magic mode swaps the colour panel
        // for the effect row at once.
        resetData(false, data);
        if (viewListener != null) {
            // Without a button attr the change is reported as the pen's.
            ButtonType btnType = buttonAttr == null ? ButtonType.BUTTON_PEN : ButtonType.getTypeByCode(buttonAttr.getType());
            viewListener.onCustomDataChange(data, btnType);
        }
    }
}
