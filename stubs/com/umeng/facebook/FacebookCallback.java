// Stand-in for Umeng's Facebook SDK (not served).
package com.umeng.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
