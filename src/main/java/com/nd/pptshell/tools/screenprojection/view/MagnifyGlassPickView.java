/*
 * A horizontal row of text items, one per zoom factor in TIMES. Tapping one marks it selected,
 * clears the others, and reports its index and its tenths value to the listener.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;

/**
 * The casting magnifier's zoom choices (1.5x, 2x, 3x), reported in tenths.
 */
public class MagnifyGlassPickView extends LinearLayout {

    /**
     * Values are tenths: 15 is labelled "1.5x", and 20 becomes "2.0x" because the label is built
     * from a float.
     */
    private static final int[] TIMES = {15, 20, 30};

    private OnChildItemChangeListener listener;

    public MagnifyGlassPickView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < TIMES.length; i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int pos = i;
            TextView item = new TextView(context);
            item.setText(TIMES[i] / 10f + "x");
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection goes by child index, so it relies on the children being exactly
                    // these items in this order.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(j == pos);
                    }
                    // With no listener set, the highlight still moves but nothing is reported.
                    if (listener != null) {
                        listener.onChangeValue(pos, TIMES[pos]);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnChangeMagnifyTimesListener(OnChildItemChangeListener listener) {
        this.listener = listener;
    }
}
