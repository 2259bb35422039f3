/*
 * Supplies the brush variant of the tool size picker: the inherited ToolSizePickView gets its size
 * options from getToolSizeRes and its title from getToolLabel, both read from app resources. A
 * static helper converts a stored brush size into a picker radio id using the same size array, so
 * the options and the lookup share one list.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.pptshell.R;
import com.nd.sdp.imapp.fix.Hack;

public class BrushSizePickView extends ToolSizePickView {

    /**
     * Chains through the two- and three-argument constructors, so an instance built in code also
     * gets the dash line turned on.
     */
    public BrushSizePickView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BrushSizePickView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BrushSizePickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The brush picker turns the dash line on; the eraser and laser pickers never call this.
        setDashLineVisiable(true);
    }

    @Override
    public int[] getToolSizeRes() {
        return getResources().getIntArray(R.array.screen_projection_brush_size);
    }

    @Override
    public String getToolLabel() {
        return getResources().getString(R.string.put_screen_brush_size);
    }

    /**
     * Static, so a caller with no view instance can turn a saved brush size into the radio id to
     * preselect; the matching is done by the inherited array-based overload.
     */
    public static ToolSizePickView.SIZE_RADIO_ID getSizeValue(Context context, int toolSize) {
        int[] sizeArr = context.getResources().getIntArray(R.array.screen_projection_brush_size);
        return getSizeValue(sizeArr, toolSize);
    }
}
