/*
 * A TextView that grows through addText calls, each appending a span that draws in its own colour
 * without an underline and forwards taps to its own listener. Earlier parts keep their spans, so
 * one text can hold several separately clickable pieces.
 */
package com.nd.pptshell.user.fogetpwd.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text in which appended parts can be coloured and clicked on their own.
 */
public class PartClickTextView extends TextView {

    public PartClickTextView(Context context) {
        super(context);
    }

    public PartClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Appends text in the given colour that calls listener when tapped. */
    public void addText(String text, final int color, final View.OnClickListener listener) {
        SpannableString part = new SpannableString(text);
        // The span covers the whole appended part; a null listener leaves the part coloured but
        // inert.
        part.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // ClickableSpan underlines by default, so the underline is switched off here.
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(part);
        // LinkMovementMethod routes touches to ClickableSpan.onClick, and without it taps on the
        // parts do nothing; getInstance returns one shared instance.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
