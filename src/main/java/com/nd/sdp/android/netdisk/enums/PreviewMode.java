/*
 * parse maps an int to the constant with that ordinal, so 0 to 3 select DEFAULT through
 * SELECT_DIR_AND_UPLOAD. Any other value, such as -1 or 4, falls back to DEFAULT, and reordering
 * the constants changes the mapping.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum PreviewMode {

    DEFAULT,

    MOVING_DIR,

    /**
     * 只选择目录
     */
    SELECT_DIR,

    /**
     * 选择目录并上传
     */
    SELECT_DIR_AND_UPLOAD;

    PreviewMode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static PreviewMode parse(int mode) {
        for (PreviewMode previewMode : PreviewMode.values()) {
            if (previewMode.ordinal() == mode) {
                return previewMode;
            }
        }

        return PreviewMode.DEFAULT;
    }

}
