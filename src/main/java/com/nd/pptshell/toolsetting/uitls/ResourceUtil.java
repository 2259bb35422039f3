package com.nd.pptshell.toolsetting.uitls;

import android.content.Context;

public class ResourceUtil {

    /**
     * The id of the app's drawable of that name, or 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
