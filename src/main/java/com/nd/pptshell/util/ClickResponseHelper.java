package com.nd.pptshell.util;

import android.content.Context;

/**
 * Under its older package: the same class as com.nd.pptshell.common.util.ClickResponseHelper,
 * with its own shared instance.
 */
public class ClickResponseHelper extends com.nd.pptshell.common.util.ClickResponseHelper {

    private static ClickResponseHelper sInstance;

    public ClickResponseHelper(Context context) {
        super(context);
    }

    public static ClickResponseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClickResponseHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
