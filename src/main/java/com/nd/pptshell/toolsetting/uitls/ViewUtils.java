package com.nd.pptshell.toolsetting.uitls;

import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;

public class ViewUtils {

    /**
     * Shows a button's icon and label for its state: the enabled or disabled text, dimmed when
     * disabled unless selected (a chosen mode is both), selected when selected. The label is
     * hidden when hideText is set.
     */
    public static void setButtonData(ImageView imageView, TextView textView, ButtonAttr attr, boolean hideText) {
        ButtonAttr.TextAttr text = attr.isEnable() || attr.getDisableText() == null ? attr.getEnableText() : attr.getDisableText();
        if (text != null) {
            if (text.getIcon() > 0) {
                imageView.setImageResource(text.getIcon());
            }
            if (textView != null) {
                textView.setText(text.getName());
            }
        }
        imageView.setSelected(attr.isSelect());
        imageView.setAlpha(attr.isEnable() || attr.isSelect() ? 1f : 0.4f);
        if (textView != null) {
            textView.setSelected(attr.isSelect());
            textView.setAlpha(attr.isEnable() || attr.isSelect() ? 1f : 0.4f);
            textView.setVisibility(hideText ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
}
