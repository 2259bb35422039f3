package com.nd.pptshell.widget;

import android.content.Context;
import android.graphics.Color;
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
        lockButton = button(context, "Lock");
        lockButton.setVisibility(GONE);
        switchOrientButton = button(context, "Rotate");
        switchOrientButton.setId(R.id.fl_switch_btn_container);
    }

    /** White words on the app's colour, so they read on any slide. */
    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getResources().getColor(R.color.view_button));
        button.setPadding(24, 12, 24, 12);
        addView(button);
        return button;
    }

    public View getLockButton() {
        return lockButton;
    }

    public View getSwitchOrientButtion() {
        return switchOrientButton;
    }
}
