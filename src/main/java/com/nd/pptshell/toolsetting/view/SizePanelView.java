/*
 * Builds a column of tappable dots, one per entry of the list given to initData, and rings the
 * chosen one. The dot list, the eraser flag and the selected index are shared state. initData
 * rebuilds the dots and reapplies the current selection, while setEraser and setSizeSelected only
 * repaint the dots that already exist. A tap selects the dot here, then reports SETTING_SIZE and
 * its position to the listener.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.SettingType;

import java.util.ArrayList;
import java.util.List;

/**
 * The line widths of a setting, one dot each growing with the width; the chosen one is ringed.
 * The eraser's dots are hollow. A tap reports SETTING_SIZE with the dot's position.
 */
public class SizePanelView extends LinearLayout {

    /**
     * Holds only the inner dot views, in position order; the clickable cells are their parents.
     */
    private final List<View> dots = new ArrayList<>();
    private SettingAttrClickListener listener;
    private boolean eraser;
    /**
     * Kept across initData calls so a rebuild keeps the choice; it starts at 0.
     */
    private int selected;

    public SizePanelView(Context context) {
        this(context, null);
    }

    public SizePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setItemClickListener(SettingAttrClickListener listener) {
        this.listener = listener;
    }

    /** One dot per width, in order. */
    public void initData(List<Integer> sizes) {
        // Cleared before the null check, so a null list leaves an empty panel.
        removeAllViews();
        dots.clear();
        if (sizes == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < sizes.size(); i++) {
            FrameLayout cell = new FrameLayout(getContext());
            View dot = new View(getContext());
            // The dot's size grows with its position: position i gets (8 + 4i)dp, so three widths
            // give dots of 8, 12 and 16dp, each centred in a 40dp cell.
            int d = (int) ((8 + 4 * i) * density);
            cell.addView(dot, new FrameLayout.LayoutParams(d, d, Gravity.CENTER));
            int cellSize = (int) (40 * density);
            addView(cell, new LayoutParams(cellSize, cellSize));
            dots.add(dot);
            final int pos = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSizeSelected(pos);
                    if (listener != null) {
                        listener.onItemClick(SettingType.SETTING_SIZE, pos);
                    }
                }
            });
        }
        // Repaints with the index kept from before, so new dots show the previous choice until the
        // caller sets another.
        setSizeSelected(selected);
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
        setSizeSelected(selected);
    }

    public void setSizeSelected(int pos) {
        selected = pos;
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Eraser dots are filled transparent, so only their ring shows.
            shape.setColor(eraser ? Color.TRANSPARENT : Color.DKGRAY);
            // The chosen dot gets a 5px green ring and the others a 2px dark grey one.
            shape.setStroke(i == pos ? 5 : 2, i == pos ? Color.rgb(0x4c, 0xaf, 0x50) : Color.DKGRAY);
            dots.get(i).setBackground(shape);
            dots.get(i).setSelected(i == pos);
        }
    }

    public int getSizeSelected() {
        return selected;
    }
}
