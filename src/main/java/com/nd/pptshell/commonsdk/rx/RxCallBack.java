package com.nd.pptshell.commonsdk.rx;

/**
 * Result of RxCommon.post, delivered on the main thread.
 */
public interface RxCallBack {
    void onSuccess(Object result);

    void onFailed(Throwable e);
}
