// Stand-in for the maker's fork of kyleduo SwitchButton (not served): the library's SwitchButton.
package com.kyleduo.switchbutton.ppt;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
