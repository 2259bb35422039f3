package com.nd.pptshell.notification.badge;

import android.content.Context;

/**
 * 角标接口:
 */
public interface IBadge {

    /**
     * 设置角标个数
     *
     * @param context 上下文
     * @param number  number
     * @throws Exception 异常
     */
    void setNumber(Context context, int number) throws Exception;
}
