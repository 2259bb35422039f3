/*
 * Builds a dialog whose only content is a progress spinner centred in a plain layout. The theme
 * passed to the constructor sets the window's look.
 */
package com.nd.pptshell.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The spinner shown while the phone is linking to the PC.
 */
public class DlgConnection extends Dialog {

    public DlgConnection(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is made here rather than in the constructor, since Dialog calls onCreate
        // before the dialog is first shown.
        LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(getContext()));
        setContentView(root);
    }
}
