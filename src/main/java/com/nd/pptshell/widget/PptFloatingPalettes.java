package com.nd.pptshell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The buttons floating on the playing slide: the brush lock (shown by the brush while it is on)
 * and the orientation switch.
 */
public class PptFloatingPalettes extends LinearLayout {

    private final TextView lockButton;
    private final TextView switchOrientButton;

    public PptFloatingPalettes(Context context) {
        this(context, null);
    }

    public PptFloatingPalettes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        lockButton = new TextView(context);
        lockButton.setText("Lock");
        lockButton.setPadding(24, 12, 24, 12);
        lockButton.setVisibility(GONE);
        addView(lockButton);
        switchOrientButton = new TextView(context);
        switchOrientButton.setId(R.id.fl_switch_btn_container);
        switchOrientButton.setText("Rotate");
        switchOrientButton.setPadding(24, 12, 24, 12);
        addView(switchOrientButton);
    }

    public View getLockButton() {
        return lockButton;
    }

    public View getSwitchOrientButtion() {
        return switchOrientButton;
    }
}
