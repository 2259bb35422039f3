package com.nd.pptshell.toolsetting.uitls;

import android.text.TextUtils;

import com.nd.pptshell.toolsetting.common.GlobalData;

public class MsgUtils {

    /**
     * Compares two page tags; an empty tag stands for the normal play page, as the untagged
     * ToolMessageDispatch.sendMessage does.
     */
    public static boolean isTagEquals(String tag1, String tag2) {
        return TextUtils.equals(normal(tag1), normal(tag2));
    }

    private static String normal(String tag) {
        return TextUtils.isEmpty(tag) ? GlobalData.TAG_NORMAL_PLAY : tag;
    }
}
