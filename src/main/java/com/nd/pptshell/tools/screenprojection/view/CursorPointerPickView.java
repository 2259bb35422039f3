/*
 * A LinearLayout wrapping an inflated radio group of three laser-pointer sizes. It maps the
 * checked button to a value from an integer array resource and reports that value to the listener.
 * Sizes are read after the layout and its listener are set up, and setSelectPosition selects a
 * button by index while storing the matching size.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;

public class CursorPointerPickView extends LinearLayout {

    private Context mContext;
    private OnChildItemChangeListener onChangeCursorPointerListener;
    private RadioGroup rgCursorPointerGroup;
    /**
     * Stays 0 until a button is checked or a position is set.
     */
    private int sizeValue;
    /**
     * Sizes in resource order: button n maps to index n-1. At least three entries are needed, or
     * checking the third button throws ArrayIndexOutOfBoundsException.
     */
    private int[] laserSizes;

    public CursorPointerPickView(Context context) {
        this(context, null);
    }

    public CursorPointerPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorPointerPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);

        Resources resources = getResources();
        laserSizes = resources.getIntArray(R.array.screen_projection_laser_size);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cursor_pointer_pick, this, true);
        rgCursorPointerGroup = (RadioGroup) findViewById(R.id.rg_cursor_pointer_group);
        rgCursorPointerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared check (-1) matches no branch, so the listener gets the previous size
                // again.
                if (checkedId == R.id.rb_cursor_pointer_circle_1) {
                    sizeValue = laserSizes[0];
                } else if (checkedId == R.id.rb_cursor_pointer_circle_2) {
                    sizeValue = laserSizes[1];
                } else if (checkedId == R.id.rb_cursor_pointer_circle_3) {
                    sizeValue = laserSizes[2];
                }
                if (onChangeCursorPointerListener != null) {
                    onChangeCursorPointerListener.onChangeValue(sizeValue);
                }
            }
        });
    }

    public int getSizeValue() {
        return sizeValue;
    }

    public void setOnChangeCursorPointerListener(OnChildItemChangeListener onChangeCursorPointerListener) {
        this.onChangeCursorPointerListener = onChangeCursorPointerListener;
    }

    /**
     * Checking a new button reports the size through the listener. Checking the button that is
     * already selected is not reported, so the size is always assigned afterwards. A position
     * outside 0 to 2 checks nothing, and indexing throws if it falls outside the array.
     */
    public void setSelectPosition(int position) {
        switch (position) {
            case 0: {
                rgCursorPointerGroup.check(R.id.rb_cursor_pointer_circle_1);
                break;
            }
            case 1: {
                rgCursorPointerGroup.check(R.id.rb_cursor_pointer_circle_2);
                break;
            }
            case 2: {
                rgCursorPointerGroup.check(R.id.rb_cursor_pointer_circle_3);
                break;
            }
        }
        sizeValue = laserSizes[position];
    }
}
