package com.nd.pptshell.ui.dialog.content;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * A dialog body of a message and a check box (e.g. "don't remind me again").
 */
public abstract class CheckText implements IContent {
    private final Context mContext;
    private final String mContent;
    private final String mCheckLabel;
    private CheckBox mCheckBox;

    public CheckText(Context context, String content, String checkLabel) {
        mContext = context;
        mContent = content;
        mCheckLabel = checkLabel;
    }

    /**
     * A value the caller may keep with the choice.
     */
    public abstract String getDefaultValue();

    public boolean isCheck() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    @Override
    public View getView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(mContext);
        text.setText(mContent);
        layout.addView(text);
        mCheckBox = new CheckBox(mContext);
        mCheckBox.setId(R.id.cb_check); // the dialogs that show it find the box by this id
        mCheckBox.setText(mCheckLabel);
        layout.addView(mCheckBox);
        return layout;
    }
}
