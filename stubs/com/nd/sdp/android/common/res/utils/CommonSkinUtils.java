// Stand-in for the maker's common resources module (not served): resources through the current skin.
package com.nd.sdp.android.common.res.utils;

import android.graphics.drawable.Drawable;

import com.nd.android.skin.loader.SkinManager;

public class CommonSkinUtils {
    public static Drawable getDrawable(int id) {
        return SkinManager.getInstance().getSystemSkinContext().getDrawable(id);
    }
}
