// Stand-in for the maker's skin engine (not served): skin contexts for views.
package com.nd.android.skin.loader.context;

import android.content.Context;

import com.nd.android.skin.loader.PageContext;
import com.nd.android.skin.loader.SkinContext;
import com.nd.android.skin.loader.SkinManager;

public class SkinContextFactory {
    private static final SkinContextFactory INSTANCE = new SkinContextFactory();

    public static SkinContextFactory getInstance() {
        return INSTANCE;
    }

    public SkinContext createBySystemSkin(Context context) {
        return new PageContext(context, SkinManager.getInstance().getSystemSkinContext());
    }
}
