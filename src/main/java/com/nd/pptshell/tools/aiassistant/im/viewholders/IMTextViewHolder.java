package com.nd.pptshell.tools.aiassistant.im.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.nd.pptshell.tools.aiassistant.im.IMMessage;

/**
 * A plain text row of the chat: the title, a hint (with its sub text) or the user's words
 * (right-aligned; "…" while still being recognised).
 */
public class IMTextViewHolder extends BaseIMViewHolder {

    private final TextView mText;
    private final boolean mAlignEnd;

    public IMTextViewHolder(Context context, boolean alignEnd) {
        super(new TextView(context));
        mText = (TextView) itemView;
        mAlignEnd = alignEnd;
        mText.setPadding(24, 12, 24, 12);
        mText.setTextColor(Color.DKGRAY);
        mText.setGravity(alignEnd ? Gravity.END : Gravity.START);
    }

    @Override
    public void updateData(IMMessage message) {
        String text = message.contentTxt;
        if (!TextUtils.isEmpty(message.subTxt)) {
            text = text + "\n" + message.subTxt;
        }
        if (mAlignEnd && TextUtils.isEmpty(text)) {
            text = "…";
        }
        mText.setText(text);
    }
}
