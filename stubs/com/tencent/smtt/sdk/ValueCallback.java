// Stand-in for the X5 (TBS) web core (not served).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
