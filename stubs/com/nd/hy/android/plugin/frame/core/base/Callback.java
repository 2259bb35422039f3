// Stand-in for the maker's plug-in frame (not served).
package com.nd.hy.android.plugin.frame.core.base;

public interface Callback<T> {
    void onCallback(T result);
}
