/*
 * Builds a dialog in code as a vertical column holding an image, a centred title, centred content
 * text and a button column that starts with one top button. Callers fill the parts through the
 * setters and getters, and extra buttons are appended below the top one. Each extra button is kept
 * in a SparseArray under the string resource id it was labelled with, so that id finds it again
 * later.
 */
package com.nd.pptshell.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a picture, a title, a text and buttons stacked under it: the top button, then one
 * per addBtn(stringRes), found again by getBtnByKey(stringRes).
 */
public class DlgVerticalTextView extends Dialog {

    private final ImageView titleImage;
    private final TextView txtTitle;
    private final TextView txtContent;
    private final Button btnTop;
    private final LinearLayout buttons;
    /**
     * Keyed by the text resource id passed to addBtn. btnTop is not stored here, so getBtnByKey
     * never returns it.
     */
    private final SparseArray<Button> buttonsByKey = new SparseArray<>();

    public DlgVerticalTextView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding values are raw pixels, not dp.
        root.setPadding(32, 32, 32, 32);
        titleImage = new ImageView(context);
        root.addView(titleImage);
        txtTitle = new TextView(context);
        txtTitle.setGravity(Gravity.CENTER);
        root.addView(txtTitle);
        txtContent = new TextView(context);
        txtContent.setGravity(Gravity.CENTER);
        root.addView(txtContent);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        btnTop = new Button(context);
        buttons.addView(btnTop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public void setTxtContent(CharSequence content) {
        txtContent.setText(content);
    }

    public Button getBtnTop() {
        return btnTop;
    }

    public Button addBtn(int textRes) {
        Button button = new Button(getContext());
        button.setText(textRes);
        buttons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Adding twice with the same textRes shows two buttons, but only the later one stays under
        // that key.
        buttonsByKey.put(textRes, button);
        return button;
    }

    public Button getBtnByKey(int textRes) {
        // Null when no button was added with that id.
        return buttonsByKey.get(textRes);
    }
}
