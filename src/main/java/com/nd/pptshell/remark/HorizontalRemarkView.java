/*
 * Wraps a single TextView as the ScrollView's only child, so long remark text scrolls vertically.
 */
package com.nd.pptshell.remark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The landscape remark panel: the slide's remark text, scrolling.
 */
public class HorizontalRemarkView extends ScrollView {

    private final TextView contentView;

    public HorizontalRemarkView(Context context) {
        this(context, null);
    }

    public HorizontalRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new TextView(context);
        // The padding is in raw pixels, not dp.
        contentView.setPadding(24, 12, 24, 12);
        addView(contentView);
    }

    /**
     * Only the text is shown, and null shows as empty text.
     */
    public void setCustomText(int page, String text) {
        contentView.setText(text == null ? "" : text);
    }

    public CharSequence getText() {
        return contentView.getText();
    }
}
