/*
 * Builds a vertical panel in code, with a padded title TextView on top and a ScrollView holding
 * the remark text below it. Tapping the title toggles between fold and unfold. Each of these sets
 * the folded flag, hides or shows only the scroll area, and then tells the callback if one is set.
 * setCustomText fills the title and the body.
 */
package com.nd.pptshell.remark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The portrait remark panel: a title line that folds and unfolds the panel, over the slide's
 * remark text.
 */
public class VerticalRemarkView extends LinearLayout {

    public interface ActionCallBack {
        /** The panel was folded; isClick tells a tap on the title from a fold by code. */
        void fold(boolean isClick);

        void unfold();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final ScrollView contentScroll;
    private ActionCallBack callBack;
    private boolean folded;

    public VerticalRemarkView(Context context) {
        this(context, null);
    }

    public VerticalRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(24, 12, 24, 12);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentScroll = new ScrollView(context);
        contentView = new TextView(context);
        contentView.setPadding(24, 0, 24, 12);
        contentScroll.addView(contentView);
        // Height 0 with weight 1 lets the scroll area take all the height left under the title, so
        // a long remark scrolls inside the panel.
        addView(contentScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true to fold marks this fold as a tap on the title, as opposed to a fold
                // called from code.
                if (folded) {
                    unfold();
                } else {
                    fold(true);
                }
            }
        });
    }

    public void setCallBack(ActionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows the remark of a page (numbered from 1; 0 before any page is known).
     */
    public void setCustomText(int page, String text) {
        // For example, page 3 shows "P3", while 0 or a negative page leaves the title blank.
        titleView.setText(page > 0 ? "P" + page : "");
        // A null remark is shown as empty text.
        contentView.setText(text == null ? "" : text);
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    public boolean isFolded() {
        return folded;
    }

    public void fold(boolean isClick) {
        // The flag is set before the callback runs, so the callback already sees isFolded() return
        // true.
        folded = true;
        // GONE hides only the content, and the title stays visible so it can be tapped to unfold.
        contentScroll.setVisibility(GONE);
        if (callBack != null) {
            callBack.fold(isClick);
        }
    }

    public void unfold() {
        folded = false;
        contentScroll.setVisibility(VISIBLE);
        if (callBack != null) {
            callBack.unfold();
        }
    }
}
