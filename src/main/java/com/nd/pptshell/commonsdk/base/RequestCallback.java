/*
 * Callback for BasePresenter.request. Every hook does nothing by default, so subclasses override
 * only what they need.
 */
package com.nd.pptshell.commonsdk.base;

import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;

public abstract class RequestCallback<T> {
    public void onSuccess(T t) {

    }

    public void onCompleted() {

    }

    public void onError(ErrorMessage message) {

    }
}
