package com.nd.pptshell.util;

import android.content.Context;

/**
 * Under its older package: the same transformation as com.nd.pptshell.common.util.GlideCircleTransform.
 */
public class GlideCircleTransform extends com.nd.pptshell.common.util.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
