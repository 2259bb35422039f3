/*
 * Picks which image-contrast activity to start from the capabilities reported for the connected
 * PC, then starts it from the given context. The show screen needs only nine-picture support to
 * use its V2 activity. The operate screen needs both nine-picture and magic-brush V2 support and
 * otherwise falls back to the older collect activity.
 */
package com.nd.pptshell.tools.picturecontrast.utils;

import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectOperateActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectShowActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContrastOperateActivityV2;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContrastShowActivityV2;

public class PageCtrl {
    public PageCtrl() {
    }

    public static void startImageContrastShowActivity(Context context) {
        boolean isSupportImageNinePic = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_NINE_PIC);
        Intent intent;
        if (isSupportImageNinePic) {
            intent = new Intent(context, ImageContrastShowActivityV2.class);
        } else {
            intent = new Intent(context, ImageCollectShowActivity.class);
        }

        context.startActivity(intent);
    }

    /**
     * defaultIndex goes in as the "selected_index" extra before the target class is chosen, so
     * both operate activities receive it.
     */
    public static void startImageContrastOperateActivity(Context context, int defaultIndex) {
        boolean isSupportImageNinePic = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_NINE_PIC);
        boolean isSupportMagicBrushV2 = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSHV2_SUPPORT);
        Intent intent = new Intent();
        intent.putExtra("selected_index", defaultIndex);
        if (isSupportImageNinePic && isSupportMagicBrushV2) {
            intent.setClass(context, ImageContrastOperateActivityV2.class);
        } else {
            intent.setClass(context, ImageCollectOperateActivity.class);
        }
        context.startActivity(intent);
    }

}
