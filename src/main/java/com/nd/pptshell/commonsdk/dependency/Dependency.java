/*
 * Base type for services that the host supplies to this module, here showing a toast.
 */
package com.nd.pptshell.commonsdk.dependency;

import android.content.Context;

public abstract class Dependency {

    /**
     * 显示吐司
     * @param content 吐司
     */
    public abstract void showToast(Context context, String content);
}
