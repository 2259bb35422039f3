/*
 * Three constants for how a data request ended: no data, failed request, network error.
 */
package com.nd.pptshell.commonsdk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum ExceptionType {
    EMPTY,  //空数据
    FAILED, //请求失败
    NETWORK_ERROR; //网络异常

    ExceptionType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
