/*
 * Builds a vertical palette in code with three rows: one round swatch per COLORS entry, one label
 * per WIDTHS entry, and an action row with the pen/eraser pair plus clear and hide. Every click
 * goes through report to the single listener, if one is set. Colour and width clicks first move
 * the highlight through setColorPosition or setThicknessPosition. Highlights follow only the
 * position passed in, so a caller restoring a saved colour or width maps it with getColorPosition
 * or getWidthPosition first.
 */
package com.nd.pptshell.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The blackboard's brush palette: colour swatches, line widths, and the pen/eraser, clear and
 * hide buttons. Every choice is reported with its type and value (a colour, a width, or 0).
 */
public class BrushSettingView extends LinearLayout {

    public enum BrushSettingType {
        COLOR, THICKNESS, BTN_HIDE, BTN_ERASE, BTN_PEN, BTN_CLEAR
    }

    public interface OnBrushSettingClickListener {
        void OnBrushClickListener(BrushSettingType type, int content);
    }

    /**
     * Opaque ARGB values. Swatch i in colorRow is painted with COLORS[i], so the child order must
     * match this array.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFFFE63E, 0xFF3EFF6A, 0xFF3EA8FF, 0xFFFF3E3E, 0xFF000000};
    /**
     * The values are reported as-is with THICKNESS, and the labels show the same numbers.
     */
    private static final int[] WIDTHS = {5, 10, 15};

    private final LinearLayout colorRow;
    private final LinearLayout widthRow;
    private final TextView penButton;
    private final TextView eraseButton;
    private final LinearLayout buttonRow;
    /**
     * Only one listener is held. Setting another replaces it, and null silences all reports.
     */
    private OnBrushSettingClickListener listener;

    public BrushSettingView(Context context) {
        this(context, null);
    }

    public BrushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0xE0, 0x30, 0x30, 0x30));
        colorRow = row();
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            View swatch = new View(context);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured colour is mapped back to its position. COLORS has no repeats,
                    // so this is the swatch's own index.
                    setColorPosition(indexOf(COLORS, color));
                    report(BrushSettingType.COLOR, color);
                }
            });
            colorRow.addView(swatch, new LayoutParams(dp(28), dp(28)));
        }
        widthRow = row();
        for (int i = 0; i < WIDTHS.length; i++) {
            final int width = WIDTHS[i];
            TextView item = label(String.valueOf(width));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setThicknessPosition(indexOf(WIDTHS, width));
                    report(BrushSettingType.THICKNESS, width);
                }
            });
            widthRow.addView(item);
        }
        LinearLayout actions = row();
        buttonRow = new LinearLayout(context);
        // buttonRow is nested inside the action row so that setBtnStatusVisibility hides pen and
        // eraser together while clear and hide stay.
        actions.addView(buttonRow);
        penButton = button(buttonRow, "Pen", BrushSettingType.BTN_PEN);
        eraseButton = button(buttonRow, "Eraser", BrushSettingType.BTN_ERASE);
        button(actions, "Clear", BrushSettingType.BTN_CLEAR);
        button(actions, "Hide", BrushSettingType.BTN_HIDE);
        // Starts with the first colour and width highlighted. This does not call the listener.
        setColorPosition(0);
        setThicknessPosition(0);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row);
        return row;
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(dp(10), dp(6), dp(10), dp(6));
        return view;
    }

    private TextView button(LinearLayout parent, String text, final BrushSettingType type) {
        TextView view = label(text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons carry no value, so content is always 0.
                report(type, 0);
            }
        });
        parent.addView(view);
        return view;
    }

    private int dp(int dp) {
        // Converts dp to pixels, truncating. At density 1.5, dp(28) gives 42 and dp(3) gives 4.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void report(BrushSettingType type, int content) {
        if (listener != null) {
            listener.OnBrushClickListener(type, content);
        }
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // -1 matches no child index, so setColorPosition and setThicknessPosition given -1 leave
        // nothing highlighted.
        return -1;
    }

    public void setOnBrushSettingClickListener(OnBrushSettingClickListener listener) {
        this.listener = listener;
    }

    /** The palette position of that colour, or -1. */
    public int getColorPosition(int color) {
        return indexOf(COLORS, color);
    }

    /** The palette position of that width, or -1. */
    public int getWidthPosition(int width) {
        return indexOf(WIDTHS, width);
    }

    public void setColorPosition(int position) {
        for (int i = 0; i < colorRow.getChildCount(); i++) {
            // Each call makes a new drawable per swatch. The chosen one gets a 3dp green ring and
            // the rest a 1dp grey one.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(COLORS[i]);
            shape.setStroke(i == position ? dp(3) : dp(1), i == position ? 0xFF4CAF50 : Color.GRAY);
            colorRow.getChildAt(i).setBackground(shape);
        }
    }

    public void setThicknessPosition(int position) {
        for (int i = 0; i < widthRow.getChildCount(); i++) {
            // Selection is shown by opacity only: full for the chosen width and half for the
            // others.
            widthRow.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    public void setPenVisibility(int visibility) {
        penButton.setVisibility(visibility);
    }

    public void setEraseVisibility(int visibility) {
        eraseButton.setVisibility(visibility);
    }

    /** Shows or hides the pen/eraser switch. */
    public void setBtnStatusVisibility(int visibility) {
        buttonRow.setVisibility(visibility);
    }
}
