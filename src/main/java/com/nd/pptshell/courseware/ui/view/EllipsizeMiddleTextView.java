/*
 * TextView that shortens its text by cutting out the middle once the text wraps past a given
 * number of lines. setContentText hides the view and sets the full text. It then posts a runnable
 * that, after layout, keeps half of the visible characters from the start and the same count from
 * the end, joined by "...". The view is shown again afterwards.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可配置最大显示行数的中间省略TextView
 */

public class EllipsizeMiddleTextView extends TextView {

    public EllipsizeMiddleTextView(Context context) {
        super(context);
    }

    public EllipsizeMiddleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeMiddleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
    }

    /**
     * 设置textView的内容文字
     *
     * @param txt
     */
    public void setContentText(final CharSequence txt, final int maxLines) {
        // The view stays hidden until the text is trimmed, so the full, overflowing text is never
        // seen.
        setVisibility(INVISIBLE);
        setText(txt);
        // Posted so the line count and layout reflect the newly set text before they are measured.
        post(new Runnable() {
            @Override
            public void run() {
                // 设置textView默认是一行文本时显示的效果，**表示：尖括号内文字为省略文字
                // 例如：彩虹的尾巴<**>.mp3
                if (getLineCount() > maxLines) {
                    // Offset just past the last character of line maxLines; maxLines must be at
                    // least 1.
                    int lastCharShown = getLayout().getLineEnd(maxLines - 1);

                    //可显示部分文字
                    CharSequence front;
                    //省略部分
                    String ellipsize = "...";
                    try {
                        front = txt.subSequence(0, lastCharShown);
                    } catch (Exception e) {
                        // If the offset cannot be used, the halves are taken from the whole text
                        // and nothing is inserted between them.
                        ellipsize = "";
                        front = txt;
                    }

                    // E.g. with 100 characters and 40 shown, this writes the first 20, then "...",
                    // then the last 20 characters.
                    setText(txt.subSequence(0, front.length() / 2));
                    append(ellipsize);
                    append(txt.subSequence(txt.length() - front.length() / 2, txt.length()));

                }
                //设置完内容之后再设置可见
                setVisibility(VISIBLE);
            }
        });
    }
}
