/*
 * Builds a column of six tappable round swatches coloured from ColorType values and rings the
 * chosen one. The constructor creates the swatches once. setSelectedColor repaints every swatch's
 * background and selected state. A tap first selects the swatch here and then reports it to the
 * listener set through setItemClickListener. Subclasses reuse the swatch list and listener; the
 * portrait one only turns the column into a row.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.SettingType;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen colours, one round swatch each in ColorType code order; the chosen one is ringed. A tap
 * reports SETTING_COLOR with the swatch's position.
 */
public class ColorPanelView extends LinearLayout {

    /**
     * The array order sets each swatch's child index, but a tap reports COLORS[i].getCode().
     * setSelectedColor compares pos with the index, so the ring lands on the tapped swatch only
     * while each code equals its index.
     */
    private static final ColorType[] COLORS = {ColorType.COLOR_RED, ColorType.COLOR_YELLOW, ColorType.COLOR_GREEN,
            ColorType.COLOR_BLUE, ColorType.COLOR_WHITE, ColorType.COLOR_BLACK};

    protected final List<View> swatches = new ArrayList<>();
    protected SettingAttrClickListener listener;
    private int selected = -1;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // This is 28dp in pixels, with a margin of a quarter of that on every side; for example,
        // density 2 gives 56px swatches with 14px margins.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = size / 4;
        for (int i = 0; i < COLORS.length; i++) {
            View swatch = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(swatch, lp);
            swatches.add(swatch);
            final int pos = COLORS[i].getCode();
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swatch is selected before the listener runs, so getSelectedColor already
                    // returns the new position inside onItemClick.
                    setSelectedColor(pos);
                    if (listener != null) {
                        listener.onItemClick(SettingType.SETTING_COLOR, pos);
                    }
                }
            });
        }
        // Starts with the first swatch ringed; selected holds -1 only until this call.
        setSelectedColor(0);
    }

    public void setItemClickListener(SettingAttrClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int pos) {
        selected = pos;
        for (int i = 0; i < swatches.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // getValue must be a colour string that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            shape.setColor(Color.parseColor(COLORS[i].getValue()));
            // The chosen swatch gets a 6px green ring and the others a 2px grey one. A pos outside
            // 0..5 is stored but rings no swatch.
            shape.setStroke(i == pos ? 6 : 2, i == pos ? Color.rgb(0x4c, 0xaf, 0x50) : Color.GRAY);
            swatches.get(i).setBackground(shape);
            swatches.get(i).setSelected(i == pos);
        }
    }

    public int getSelectedColor() {
        return selected;
    }
}
