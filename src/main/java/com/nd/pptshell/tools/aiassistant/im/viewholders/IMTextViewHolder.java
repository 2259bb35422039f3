package com.nd.pptshell.tools.aiassistant.im.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.tools.aiassistant.AIAssistantControl;
import com.nd.pptshell.tools.aiassistant.im.IMMessage;

/**
 * A plain text row of the chat: the title, a hint (with its sub text, which a tap hands to the
 * screen to edit) or the user's words (right-aligned; "…" while still being recognised).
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
    public void updateData(final IMMessage message) {
        // a hint's example phrase, tapped, opens the screen's typing bar with it
        mText.setOnClickListener(TextUtils.isEmpty(message.subTxt) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AIAssistantControl.View) v.getContext()).subTitleClick(message.subTxt);
            }
        });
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
