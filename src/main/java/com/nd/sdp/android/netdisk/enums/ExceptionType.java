/*
 * Three list-loading failure kinds with no attached data, so callers tell them apart only by
 * identity or ordinal.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum  ExceptionType {
    /**
     * 列表数据为空异常
     */
    EMPTY,
    /**
     * 请求网络失败异常
     */
    FAILED,
    /**
     * 网络错误异常
     */
    NETWORK_ERROR;

    ExceptionType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
