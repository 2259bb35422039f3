/*
 * Callback base with empty default methods, so a subclass overrides only the outcomes it cares
 * about: success with data, error, or completion.
 */
package com.nd.sdp.android.netdisk.interfaces;

import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 请求网络相应回调类
 * @param <T> ：请求网络返回的数据类型
 */
public abstract class RequestCallback <T> {

    public RequestCallback() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void onCompleted(){};

    public void onSuccess(T t){};

    public void onError(ErrorMessage error){};
}
