/*
 * A horizontal radio group of five brush-colour buttons, inflated into itself, that maps the
 * checked button to a colour from an integer array resource. Colours are loaded into
 * mBrushColorList in the constructor, before the layout and listener are set up. Checking a
 * button, by touch or through setSelectPosition, updates currentColorValue and passes the colour
 * to the listener. getPositionByColorValue finds a colour's index, returning -1 when the colour is
 * absent.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BrushColorPickView extends RadioGroup {

    private OnChildItemChangeListener onChangeBrushColorListener;
    /**
     * Colours in resource order: button n maps to index n-1. The array needs at least five
     * entries, or checking the fifth button throws IndexOutOfBoundsException.
     */
    private List<Integer> mBrushColorList = new ArrayList<>();
    private Context mContext;
    /**
     * Stays 0 until a button is checked or a position is set.
     */
    private int currentColorValue;
    private int[] colors;

    public BrushColorPickView(Context context) {
        this(context, null);
    }

    public BrushColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initColorResource();
        initView(context);
    }

    private void initColorResource() {
        // Clearing keeps a reload from appending duplicates; in the constructor the list is still
        // empty.
        if (mBrushColorList.size() > 0) {
            mBrushColorList.clear();
        }

        colors = getResources().getIntArray(R.array.screen_projection_brush_colors);
        for (int brushColor : colors) {
            mBrushColorList.add(brushColor);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_brush_color_pick, this, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.HORIZONTAL);

        // When the check is cleared, checkedId is -1 and no branch matches, so the listener is
        // called again with the previous colour.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_put_screen_brush_color_1) {
                    currentColorValue = mBrushColorList.get(0);
                } else if (checkedId == R.id.rb_put_screen_brush_color_2) {
                    currentColorValue = mBrushColorList.get(1);
                } else if (checkedId == R.id.rb_put_screen_brush_color_3) {
                    currentColorValue = mBrushColorList.get(2);
                } else if (checkedId == R.id.rb_put_screen_brush_color_4) {
                    currentColorValue = mBrushColorList.get(3);
                } else if (checkedId == R.id.rb_put_screen_brush_color_5) {
                    currentColorValue = mBrushColorList.get(4);
                }
                if (onChangeBrushColorListener != null) {
                    onChangeBrushColorListener.onChangeValue(currentColorValue);
                }
            }
        });
    }

    public int getCurrentColorValue() {
        return currentColorValue;
    }

    /**
     * Linear scan that returns the first match: for a list [a, b, c], passing b gives 1. An
     * unknown colour or an empty list gives -1.
     */
    public int getPositionByColorValue(int colorValue) {
        if (mBrushColorList.size() > 0) {
            for (int i = 0; i < mBrushColorList.size(); i++) {
                if (colorValue == mBrushColorList.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnChangeBrushColorListener(OnChildItemChangeListener onChangeBrushColorListener) {
        this.onChangeBrushColorListener = onChangeBrushColorListener;
    }

    /**
     * check() notifies the listener right away with the new colour, but RadioGroup skips
     * notification when that button is already checked, so the final assignment keeps the value
     * correct either way. A position outside 0 to 4 checks nothing, and get throws if the position
     * is outside the list.
     */
    public void setSelectPosition(int position) {
        switch (position) {
            case 0: {
                check(R.id.rb_put_screen_brush_color_1);
                break;
            }
            case 1: {
                check(R.id.rb_put_screen_brush_color_2);
                break;
            }
            case 2: {
                check(R.id.rb_put_screen_brush_color_3);
                break;
            }
            case 3: {
                check(R.id.rb_put_screen_brush_color_4);
                break;
            }
            case 4: {
                check(R.id.rb_put_screen_brush_color_5);
                break;
            }
        }
        currentColorValue = mBrushColorList.get(position);
    }
}
