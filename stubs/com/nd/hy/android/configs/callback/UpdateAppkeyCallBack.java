// Stand-in for the maker's e-learning config module (not served).
package com.nd.hy.android.configs.callback;

public interface UpdateAppkeyCallBack {
    void updateResult(boolean isSuccess);
}
