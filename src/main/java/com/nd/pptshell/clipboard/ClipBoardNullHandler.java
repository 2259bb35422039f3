/*
 * Handler whose handle does nothing, used for module types with no clipboard behaviour.
 */
package com.nd.pptshell.clipboard;

import android.content.Context;

/**
 * 空实现剪帖板处理器
 */
public class ClipBoardNullHandler extends ClipBoardHandler {
    public ClipBoardNullHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Object... params) {

    }
}
