/*
 * Supplies the laser variant of the tool size picker: the inherited ToolSizePickView reads its
 * size options from the laser size array and its title from a resource string. The static
 * getSizeValue maps a stored laser size to a radio id using that same array, and construction
 * follows the usual one-, two- and three-argument chain.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.pptshell.R;
import com.nd.sdp.imapp.fix.Hack;

public class LaserSizePickView extends ToolSizePickView {
    public LaserSizePickView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LaserSizePickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds nothing after the parent constructor, so the dash line keeps the parent's default,
     * unlike the brush picker.
     */
    public LaserSizePickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] getToolSizeRes() {
        return getResources().getIntArray(R.array.screen_projection_laser_size);
    }

    @Override
    public String getToolLabel() {
        // The title comes from the cursor-size string, while the sizes come from the laser array.
        return getResources().getString(R.string.put_screen_cursor_size);
    }

    /**
     * Static so code without a view instance can find the radio id for a saved laser size.
     */
    public static SIZE_RADIO_ID getSizeValue(Context context, int toolSize) {
        int[] sizeArr = context.getResources().getIntArray(R.array.screen_projection_laser_size);
        return getSizeValue(sizeArr, toolSize);
    }

}
