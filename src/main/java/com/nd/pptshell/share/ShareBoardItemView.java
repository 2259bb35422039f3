package com.nd.pptshell.share;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.thirdLogin.ThirdConstants;

/**
 * One platform of the share board: icon above name; a tap reports its share type.
 */
public class ShareBoardItemView extends TextView {

    public interface OnShareBoardItemClickListener {
        void onShareBoardItemClick(ThirdConstants.ShareType shareType);
    }

    private final ThirdConstants.ShareType mShareType;

    public ShareBoardItemView(Context context, ThirdConstants.ShareType shareType, int iconResId, String name,
                              final OnShareBoardItemClickListener listener) {
        super(context);
        mShareType = shareType;
        setGravity(Gravity.CENTER_HORIZONTAL);
        // one line: the board gives each name its width (CustomShareBoard), all seven fit at phone width (360dp)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSingleLine(true);
        setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        setText(name);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareBoardItemClick(mShareType);
                }
            }
        });
    }

    public ThirdConstants.ShareType getShareType() {
        return mShareType;
    }
}
