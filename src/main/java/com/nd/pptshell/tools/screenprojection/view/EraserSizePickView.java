/*
 * Supplies the eraser variant of the tool size picker, feeding the inherited ToolSizePickView the
 * eraser size array and label from resources. A static helper maps a stored eraser size to a radio
 * id against that same array.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.pptshell.R;
import com.nd.sdp.imapp.fix.Hack;

public class EraserSizePickView extends ToolSizePickView {
    public EraserSizePickView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Calls the parent's two-argument constructor directly, so this class has no defStyleAttr
     * overload and leaves the dash line unset.
     */
    public EraserSizePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int[] getToolSizeRes() {
        return getResources().getIntArray(R.array.screen_projection_eraser_size);
    }

    @Override
    public String getToolLabel() {
        return getResources().getString(R.string.put_screen_eraser_size);
    }

    /**
     * Reads the same eraser array as getToolSizeRes, so the lookup and the picker's options come
     * from one list.
     */
    public static SIZE_RADIO_ID getSizeValue(Context context, int toolSize) {
        int[] sizeArr = context.getResources().getIntArray(R.array.screen_projection_eraser_size);
        return getSizeValue(sizeArr, toolSize);
    }
}
